/*
 * Bundles a title, a list of components and an Android Context; the list and the context start
 * null.
 */
package com.android.nageban.enties;

import android.content.Context;
import android.slcore.entitys.ComponentsEntity;

import java.util.ArrayList;

public class MenuPanelEntity 
{
	public String subject = "";  //标题
	public ArrayList<ComponentsEntity> datalist = null; //组件列表
	public Context context = null; //上下文
}
