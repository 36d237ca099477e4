/*
 * One emoticon: icon resource, code matching the emoticon XML config, two names, and a delete-item
 * flag.
 */
package android.slcore.entitys;

public class SmileyItemEntity {
	/**
	 * 表情图标Id
	 */
	public int IconResId=0;
	/**
	 * 表情编码，对应于表情Xml配置文件
	 */
	public String SmileyCode="";
	
	/**
	 * 表情名称
	 */
	public String SmileyCHName="";
	/**
	 * 表情名称(英文)
	 */
	public String SmileyENName="";
	/**
	 * 是否是删除项
	 */
	public Boolean IsDelItem=false;
}
