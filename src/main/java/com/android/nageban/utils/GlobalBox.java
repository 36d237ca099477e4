/*
 * Wraps a GlobalPanelBox dialog that has fixed theme, animation and background resources. It
 * forwards each button click to the abstract submitListener together with an optional value of
 * type T. Callers build it with a title and a button set, call a show overload with a layout id or
 * a view, and call finish to close it.
 */
package com.android.nageban.utils;

import android.app.Activity;
import android.slcore.GlobalUtils;
import android.slcore.entitys.GlobalPanelEntity;
import android.slcore.enums.MsgBoxButtonEnum;
import android.slcore.enums.MsgBoxButtonsEnum;
import android.slcore.msgbox.GlobalPanelBox;
import android.view.View;

import com.android.nageban.R;

public abstract class GlobalBox<T> {
	private T paramobj=null;
	private GlobalPanelBox gbox=null;
	public GlobalBox(String title,MsgBoxButtonsEnum btnenum){
		GlobalPanelEntity gpent=new GlobalPanelEntity();
		gpent.Title=title;
		gpent.CurrBtnsEnum=btnenum;
		gpent.ThemeStyleResId=R.style.activity_mode_dialog_theme;
		gpent.AnimationStyleResId=R.style.dialog_animation_one;
		gpent.TitleBgResId=R.drawable.dialog_title_red_bg;
		gpent.BtnBgResId=R.drawable.btn_def_style;
		gpent.DialogBgResId=R.drawable.dialog_blue_bg;
		gbox=new GlobalPanelBox(gpent){
			protected void buttonClickListening(MsgBoxButtonEnum msgenum){
				submitListener(msgenum, paramobj);
			}
		};
	}
	public void show(Activity activity,int contextviewid){
		gbox.setContentView(GlobalUtils.getLayoutByResId(activity, contextviewid));
		gbox.show(activity);
	}
	public void show(Activity activity,int contextviewid,T obj){
		// Only this overload sets paramobj; the others leave the value an earlier call stored, or
		// null.
		paramobj=obj;
		gbox.setContentView(GlobalUtils.getLayoutByResId(activity, contextviewid));
		gbox.show(activity);
	}
	public void show(Activity activity,View contextview){
		gbox.setContentView(contextview);
		gbox.show(activity);
	}
	public void finish(Activity activity){
		gbox.finish(activity);
	}
	protected abstract void submitListener(MsgBoxButtonEnum msgenum,T paramobj);
}
