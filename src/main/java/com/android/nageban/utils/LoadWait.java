/*
 * Shows a transparent loading overlay from the loadwait_one layout with a message text. The
 * constructor configures a single Tips object, and each other method delegates to it, so show,
 * dismiss and text or background changes all act on that same overlay.
 */
package com.android.nageban.utils;

import android.content.Context;
import android.slcore.Tips;
import android.slcore.entitys.TipsEntity;

import com.android.nageban.R;

/**
 * 等待层
 */
public class LoadWait {
	private Tips tip=null;
	private TipsEntity tipentity=null;
	public LoadWait(Context context, String text) {
		tipentity=new TipsEntity();
		tipentity.context=context;
		tipentity.TipsLayoutName="loadwait_one";
		tipentity.tipsContainerId=R.id.tipcontainerll;
		tipentity.tipsTextId=R.id.loadshowtext;
		tipentity.tipsThemeResId=R.style.fulltransparent;
		tipentity.tiptext=text;
		tip=new Tips(tipentity);
	}
	public void setLoadText(String text){
		tip.setLoadText(text);
	}
	public void show() {
		tip.show();
	}
	public void dismiss() {
		tip.dismiss();
	}
	public void setLoadBackground(int resId){
		tip.setLoadBackground(resId);
	}
	public void touchOtherFinish(Boolean isfinish){
		tip.touchOtherFinish(isfinish);
	}
}
