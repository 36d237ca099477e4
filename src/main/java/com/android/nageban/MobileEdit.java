/*
 * Screen for editing one mobile number. onCreate fills the EditText from the caller's "mobile"
 * extra, Save returns the trimmed text under the same key, and Cancel closes with no data.
 * onResume and onPause pair the analytics page calls, and onResume also calls PublicObject.logout
 * when the application's FULR.UserInfo.ID is 0.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseActivity;
import android.view.View;
import android.widget.EditText;

import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

/**
 * Edits a mobile number passed in as the "mobile" extra and hands the trimmed value back to the
 * caller.
 */
public class MobileEdit extends BaseActivity {
	
	private EditText mobile;
	/**
	 * Save passes this to setResult, so the caller must test for 30 rather than RESULT_OK.
	 */
	private final int INT_INFO_MOBILE=30;
	private MAApplication currapp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.mobile_edit);
		addCurrActivity(MobileEdit.this);
		currapp = (MAApplication)this.getApplication();
		mobile=(EditText) findViewById(R.id.mobile_edit);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		Intent _intent=this.getIntent();
		if(_intent!=null){
			mobile.setText(_intent.getStringExtra("mobile"));
		}
	}
	
	public void Cancel(View v){
		// setResult is not called here, so the caller receives RESULT_CANCELED and no data.
		finish();
	}
	
	public void Save(View v){
		Intent _intent=new Intent();
		_intent.putExtra("mobile", mobile.getText().toString().trim());
		// MyInfo checks for result code 30 (INT_INFO_MOBILE).
		this.setResult(INT_INFO_MOBILE, _intent);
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
		MobclickAgent.onPageStart("MobileEdit");
		MobclickAgent.onResume(this);
		if(currapp.FULR.UserInfo.ID == 0){	
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue()); 
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MobileEdit");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(MobileEdit.this);
	}
}
