/*
 * Message-box panel settings: title, a button set that is null until chosen, and resource ids for
 * theme, animation and backgrounds.
 */
package android.slcore.entitys;

import android.slcore.enums.MsgBoxButtonsEnum;

public class GlobalPanelEntity {
		
	/**
	 * MsgBox界面标题
	 */
	public String Title="";
	/**
	 * MsgBox命令
	 */
	public MsgBoxButtonsEnum CurrBtnsEnum=null;
	/**
	 * 自定义样式背景
	 */
	public int ThemeStyleResId=0;
	/**
	 * 入场模式
	 */
	public int AnimationStyleResId=0;
	
	/**
	 * 界面标题背景
	 */
	public int TitleBgResId=0;
	/**
	 * 按钮背景
	 */
	public int BtnBgResId=0;
	
	/** 对话框背景 */
	public int DialogBgResId=0;
}
