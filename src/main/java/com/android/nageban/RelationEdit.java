/*
 * Edits one relation text for the screen that opened it. The current value arrives in the
 * "relation" extra and is shown in the field. Save returns the trimmed text under the same key
 * with RESULT_OK, while Cancel closes without setting a result. Each time the screen resumes, a
 * user ID of 0 triggers logout.
 */
package com.android.nageban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseActivity;
import android.view.View;
import android.widget.EditText;

import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

public class RelationEdit extends BaseActivity  {
	private MAApplication currapp = null;
	private EditText relation;//关系
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.relation_edit);
		
		addCurrActivity(this);
		
		currapp = (MAApplication) getApplication();
		
		relation = (EditText)findViewById(R.id.relation_edit);
		
		init();
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * A missing "relation" extra gives null, which leaves the field empty.
	 */
	private void init(){
		Intent _intent = getIntent();
		if(_intent != null){
			relation.setText(_intent.getStringExtra("relation"));
		}
	}
	
	//取消
	public void Cancel(View v){
		finish();
	}
	
	//保存
	public void Save(View v){
		Intent _intent = new Intent();
		// The result key matches the input key, so the caller can read it back the same way it
		// passed it in.
		_intent.putExtra("relation", relation.getText().toString().trim());
		setResult(Activity.RESULT_OK, _intent);
		finish();
	}
	
	
	@Override
	protected void loadDataByClickScreen() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RelationEdit"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
		
		// An ID of 0 is treated as not logged in, and the user is logged out before editing
		// continues.
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RelationEdit");  //保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		removeActivity(this);
	}

	@Override
	protected void onRunningForeground() {

	}

}
