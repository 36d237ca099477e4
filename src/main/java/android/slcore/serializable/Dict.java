/*
 * Mutable serializable pair holding one key and one value of any types; both fields stay null
 * until set by the constructor or setters.
 */
package android.slcore.serializable;

import java.io.Serializable;

public class Dict<K,V> implements Serializable{
	private K tkey = null;
	private V tvalue = null;
	
	public Dict(){
		
	}
	public Dict(K key,V value){
		this.tkey = key;
		this.tvalue = value;
	}
	public void setTKey(K key){
		this.tkey = key;
	}
	public K getTKey(){
		return this.tkey;
	}
	public void setTValue(V value){
		this.tvalue = value;
	}
	public V getTValue(){
		return this.tvalue;
	}
}
