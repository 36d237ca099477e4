/*
 * Shows the app's version name after a label and registers itself in the shared activity list,
 * leaving it again on destroy. On resume it reports the page to the analytics SDK and logs out
 * when the current user's ID is 0.
 */
package com.android.nageban;

import android.os.Bundle;
import android.slcore.BaseActivity;
import android.slcore.GlobalUtils;
import android.slcore.enums.AppInfoEnum;
import android.view.View;
import android.widget.TextView;

import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于哪个班
 */
public class AboutUs extends BaseActivity {

	private MAApplication currapp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.aboutus);
		addCurrActivity(AboutUs.this);
		currapp = (MAApplication) this.getApplication();
		TextView version = (TextView) findViewById(R.id.version);
		// Joins the label text and the version name with a single space.
		version.setText(getString(R.string.versiontext) + " " + GlobalUtils.getAppInfo(this, AppInfoEnum.VersionName));
		super.onCreate(savedInstanceState);
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void loadDataByClickScreen() {
	}

	@Override
	protected void onRunningForeground() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutUs");
		MobclickAgent.onResume(this);
		// An ID of 0 in the cached user info triggers a logout.
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutUs");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(AboutUs.this);
	}
}
