/*
 * One XML node: a map of attributes plus element name and text behind plain getters and setters.
 * Name and text default to empty strings.
 */
package android.slcore.entitys;

import java.util.HashMap;

public class SAXSerializableEntity {
	/**
	 * 节点属性集合
	 */
	public HashMap<String,String> AttrList=new HashMap<String,String>();
	
	private String textstring="";
	
	public void setText(String text){
		this.textstring=text;
	}
	
	public String getText(){
		return this.textstring;
	}
	
	private String elmentname="";
	
	public void setElmentName(String elment){
		this.elmentname=elment;
	}
	
	public String getElmentName(){
		return this.elmentname;
	}
}
