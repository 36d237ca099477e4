/*
 * Settings for an edit dialog: activity, background resources, cancel and confirm labels and
 * colors, title text, and size.
 */
package android.slcore.entitys;

import android.app.Activity;

public class EditBoxEntity{
	/**
	 * Sets only activity, confirm label, width and height; all else keeps defaults. The
	 * no-argument form keeps every default, including 300 by 200.
	 */
	public EditBoxEntity(Activity currentactivity,String confirmtext,int width,int height){
		CurrActivity=currentactivity;
		ConfirmText=confirmtext;
		Width=width;
		Height=height;
	}
	
	public EditBoxEntity(){		
	}
	
	public Activity CurrActivity=null;
	/**
	 * 弹出框背景
	 */
	public int DialogBgResId=0;
	/**
	 * 标题面板背景
	 */
	public int TitleBgResId=0;
	/**
	 * 取消按钮
	 */
	public String CancelText="取消";
	/**
	 * 取消文字颜色
	 */
	public int CancelTextColor=0;
	/**
	 * 确定按钮
	 */
	public String ConfirmText="确定";
	/**
	 * 确定文字颜色
	 */
	public int ConfirmTextColor=0;
	
	/**
	 * 标题
	 */
	public String SubjectText="";
	
	/**
	 * 编辑框背景资源
	 */
	public int EditTextBgResId=0;
	
	/**
	 * 宽度
	 */
	public int Width=300;
	
	/**
	 * 高度
	 */
	public int Height=200;
}
