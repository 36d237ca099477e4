/*
 * Mutable record for one activity entry: its class, layout, key, flags for default, caching and
 * starting, the bound tab index, a free tag and a parameter Bundle.
 */
package android.slcore.entitys;

import android.os.Bundle;

public class ActivityRelationEntity {
	
	/**
	 * Sets every field except ActivityTag and bundledata. Those keep null and a fresh empty
	 * Bundle. Boolean parameters are boxed, so a null argument is stored as null.
	 */
	public ActivityRelationEntity(String activitykey,Class<?> activityname,Boolean isdefaultobject,Boolean iscache,int layoutid,Boolean isstartactivity,int curritemindex){
		this.ActivityKey=activitykey;
		this.ActivityObj=activityname;
		this.IsDefaultObject=isdefaultobject;
		this.IsCache=iscache;
		this.LayoutResId=layoutid;
		this.IsStartActivity=isstartactivity;
		this.TabItemIndex=curritemindex;
	}
	/**
	 * 当前活动对象
	 */
	public Class<?> ActivityObj=null;
	/**
	 * 当前布局
	 */
	public int LayoutResId=0;
	/**
	 * Activity Key Id
	 */
	public String ActivityKey="";
	
	public Boolean IsDefaultObject=false;
	/**
	 * 标识
	 */
	public Object ActivityTag=null;
	
	/**
	 * 是否缓存
	 */
	public Boolean IsCache=false;
	
	/**
	 * 是否进入新的Activity
	 */
	public Boolean IsStartActivity=false;
	
	/**
	 * 绑定到Tab页标签
	 */
	public int TabItemIndex=-1;
	
	/**
	 * 传入的参数
	 */
	public Bundle bundledata=new Bundle();
}
