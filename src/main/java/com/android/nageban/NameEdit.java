/*
 * Screen for editing one name. The caller's "name" extra fills the field. Cancel closes without
 * setting a result, and Save returns the trimmed text under the same "name" key with result code
 * INT_NAME. Each resume reports to the analytics agent and logs out when the current user ID is 0.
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

public class NameEdit extends BaseActivity {
	
	private EditText name;
	/**
	 * Used as the result code, not a request code, so the caller has to compare resultCode with 10
	 * rather than RESULT_OK.
	 */
	private final int INT_NAME=10;
	private MAApplication currapp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.name_edit);
		addCurrActivity(NameEdit.this);
		currapp = (MAApplication)this.getApplication();
		name=(EditText) findViewById(R.id.name_edit);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		Intent _intent=this.getIntent();
		if(_intent!=null){
			name.setText(_intent.getStringExtra("name"));
		}
	}
	
	public void Cancel(View v){
		finish();
	}
	
	public void Save(View v){
		Intent _intent=new Intent();
		// Trimmed before returning; an empty name is still returned.
		_intent.putExtra("name", name.getText().toString().trim());
		this.setResult(INT_NAME, _intent);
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
		MobclickAgent.onPageStart("NameEdit");
		MobclickAgent.onResume(this);
		// Logs out when no user is set, matching the other screens.
		if(currapp.FULR.UserInfo.ID == 0){	
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue()); 
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NameEdit");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(NameEdit.this);
	}
}
