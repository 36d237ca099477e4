/*
 * Update service built on the library's UpdateApp. It reads the NoUpdateRemind flag from each
 * intent and supplies a loading tip built from the loadwait_one layout over the current activity.
 */
package com.android.nageban.service;

import android.content.Intent;
import android.slcore.Tips;
import android.slcore.entitys.TipsEntity;

import com.android.nageban.MAApplication;
import com.android.nageban.R;

/**
 * 应用程序更新服务
 */
public class UpdateApp extends android.slcore.net.UpdateApp {

	public static MAApplication currapp = null;

	@Override
	protected void onHandleIntent(Intent intent) {
		// 已是最新版本时是否提示(检查更新页面为true,登录后静默检查为false)
		noupdateremind = intent.getBooleanExtra("NoUpdateRemind", true);
		// Runs after the flag is set, so the parent's handling sees this intent's value; an intent
		// without the extra defaults to true.
		super.onHandleIntent(intent);
	}

	@Override
	protected Tips OnLoadTipsCallback() {
		TipsEntity tipentity = new TipsEntity();
		tipentity.context = curractivity;
		tipentity.TipsLayoutName = "loadwait_one";
		tipentity.tipsContainerId = R.id.tipcontainerll;
		tipentity.tipsTextId = R.id.loadshowtext;
		tipentity.tipsThemeResId = R.style.fulltransparent;
		return new Tips(tipentity);
	}
}
