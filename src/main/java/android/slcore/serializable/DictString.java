/*
 * Mutable serializable pair of a string key and a string value; both start as empty strings, but
 * the constructor and setters store whatever they are given, null included.
 */
package android.slcore.serializable;

import java.io.Serializable;

public class DictString implements Serializable{
	private String tkey = "";
	private String tvalue = "";
	
	public DictString(){
		
	}
	public DictString(String key,String value){
		this.tkey = key;
		this.tvalue = value;
	}
	public void setTKey(String key){
		this.tkey = key;
	}
	public String getTKey(){
		return this.tkey;
	}
	public void setTValue(String value){
		this.tvalue = value;
	}
	public String getTValue(){
		return this.tvalue;
	}
}
