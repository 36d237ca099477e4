/*
 * Tab host item: intent, visibility, tag, layout id, icon view id, and normal and pressed icons.
 */
package android.slcore.entitys;

import android.content.Intent;

public class TabHostItemEntity {
	
	public TabHostItemEntity(){}
	
	/**
	 * Sets only intent and visibility; the boolean argument is boxed into IsVisiblity.
	 */
	public TabHostItemEntity(Intent intent,boolean isvisiblity){
		this.CurrIntent=intent;
		this.IsVisiblity=isvisiblity;
	}
	
	
	public Intent CurrIntent=null;
	/**
	 * 是否显示
	 */
	public Boolean IsVisiblity=true;
	/**
	 * item项标识
	 */
	public String ItemTag="";
	/**
	 * item视图资源资源布局ID
	 */
	public int ItemLayoutId=0;
	/**
	 * 图标视图id
	 */
	public int TabImgId=0;
	/**
	 * 普通图标资源ID
	 */
	public int NormalIconId=0;
	/**
	 * 点中图标资源id
	 */
	public int PressedIconId=0;
}
