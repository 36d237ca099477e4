/*
 * Radio list dialog inputs: context, and data as a two-dimensional string array and a
 * ComponentsEntity list, both null by default. It also holds size and resource ids for button,
 * container and radio.
 */
package android.slcore.entitys;

import android.content.Context;

import java.util.ArrayList;

public class RadioListBoxEntity {
	/**
	 * 上下文
	 */
	public Context context=null;
	/**
	 * string集合
	 */
	public String[][] dataStringList=null;
	
	public ArrayList<ComponentsEntity> dataArrayList=null;
	
	/**
	 * width
	 */
	public int width=0;
	/**
	 * height
	 */
	public int height=0;
	/**
	 * 确定按钮背景
	 */
	public int btnBgResId=0;
	/**
	 * 确定按钮
	 */
	public int confirmBtnId=0;
	/**
	 * 组容器
	 */
	public int radioListContainerId=0;
	/**
	 * radio背景
	 */
	public int radioResId=0;
}
