/*
 * Message box request: context, title, message, and a button set that is null by default. It also
 * holds resource ids for title background, dialog background and button style.
 */
package android.slcore.entitys;

import android.content.Context;
import android.slcore.enums.MsgBoxButtonsEnum;

/**
 * 消息框实体
 */
public class MsgBoxEntity {
	
	public Context context=null;
	public String title="";
	public String msg="";
	public MsgBoxButtonsEnum btnenum=null;
	
	/**
	 * Dialog标题背景
	 */
	public int DialogTitleBgResId=0;
	/**
	 * Dialog背景
	 */
	public int DialogBgResId=0;
	/**
	 * 默认提示按钮样式
	 */
	public int DialogBtnBgStyleResId=0;
}
