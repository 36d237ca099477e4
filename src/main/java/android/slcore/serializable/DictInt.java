/*
 * Mutable serializable pair of two int values, a key and a value, both zero until the two-argument
 * constructor or the setters assign them.
 */
package android.slcore.serializable;

import java.io.Serializable;

public class DictInt implements Serializable{
	private int tkey = 0;
	private int tvalue = 0;
	
	public DictInt(){
		
	}
	public DictInt(int key,int value){
		this.tkey = key;
		this.tvalue = value;
	}
	public void setTKey(int key){
		this.tkey = key;
	}
	public int getTKey(){
		return this.tkey;
	}
	public void setTValue(int value){
		this.tvalue = value;
	}
	public int getTValue(){
		return this.tvalue;
	}
}
