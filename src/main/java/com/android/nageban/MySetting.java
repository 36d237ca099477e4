/*
 * Settings screen that sends taps on five rows to their targets. Three rows open another screen
 * with a zoom transition, one runs the shared new-version check, and the logout row asks for
 * confirmation before logging the user out. The activity adds itself to the base class's activity
 * list in onCreate and removes itself in onDestroy, where any logout dialog still showing is
 * dismissed. Each resume reports the page to the analytics agent and logs out at once when the
 * application's current user ID is 0.
 */
package com.android.nageban;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

public class MySetting extends BaseActivity {

	private RelativeLayout changepwd = null;
	private RelativeLayout feedback = null;
	private RelativeLayout aboutnageban = null;
	private RelativeLayout loginout = null;
	private RelativeLayout checkNewVersion=null;
	private MAApplication currapp = null;
	private Dialog dialog = null;

	/**
	 * One listener serves every row and picks the action by the clicked view's ID, so a new row
	 * needs both a setOnClickListener call in onCreate and a case here.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {
			Intent _intent = new Intent();
			switch (v.getId()) {
			case R.id.changepwd:
				_intent.setClass(MySetting.this.getApplicationContext(),
						SetOldPassword.class);
				MySetting.this.startActivity(_intent);
				// Called right after startActivity so the zoom animation applies to this
				// transition.
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			case R.id.feedback:
				_intent.setClass(MySetting.this.getApplicationContext(),
						FeedBack.class);
				MySetting.this.startActivity(_intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			case R.id.checkNewVersion:
				// Relies on currapp, which onCreate sets before any row can be clicked.
				PublicObject.checkNewVersion(currapp, MySetting.this, false,true);
				break;
			case R.id.aboutnageban:
				_intent.setClass(MySetting.this.getApplicationContext(),
						AboutUs.class);
				MySetting.this.startActivity(_intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			case R.id.loginout:
				// The dialog is kept in a field so onDestroy can dismiss it; the neutral button
				// has no listener and only closes the dialog, so only the positive button logs
				// out.
				dialog = new AlertDialog.Builder(MySetting.this).setTitle("提示")
						.setMessage("确定退出登录吗?")
						.setNeutralButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(	DialogInterface dialog, int whichButton) {
										PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue());
									}
								}).create();
				dialog.show();
				AlertDialogUtil.getInstance().dialogTitleLineColor(dialog);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.mysetting);
		addCurrActivity(MySetting.this);
		changepwd = (RelativeLayout) this.findViewById(R.id.changepwd);
		changepwd.setOnClickListener(onClick);
		feedback = (RelativeLayout) this.findViewById(R.id.feedback);
		feedback.setOnClickListener(onClick);
		aboutnageban = (RelativeLayout) this.findViewById(R.id.aboutnageban);
		aboutnageban.setOnClickListener(onClick);
		checkNewVersion=(RelativeLayout)this.findViewById(R.id.checkNewVersion);
		checkNewVersion.setOnClickListener(onClick);
		loginout = (RelativeLayout) this.findViewById(R.id.loginout);
		loginout.setOnClickListener(onClick);
		// Must be set in onCreate because onResume, which runs after it, reads currapp.FULR.
		currapp = (MAApplication) this.getApplication();
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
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
		MobclickAgent.onPageStart("MySetting");
		MobclickAgent.onResume(this);
		// A user ID of 0 is treated as logged out, and the screen runs the same logout as the
		// dialog's confirm button.
		if(currapp.FULR.UserInfo.ID == 0){	
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue()); 
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MySetting");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(MySetting.this);
		// The dialog is dismissed only while showing, and the field is cleared afterwards.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
