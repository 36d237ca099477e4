/*
 * Screen for choosing male or female. init marks the current choice from the "sex" extra. Tapping
 * either row returns the chosen SexEnum value with result code INT_SEX and closes the screen.
 */
package com.android.nageban;

import android.content.Intent;
import android.slcore.BaseActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.SexEnum;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

public class SexEdit extends BaseActivity{
	/**
	 * Result code the caller receives with the chosen value.
	 */
	private final int INT_SEX = 20;
	
	
	private LinearLayout sex_boy;
	private LinearLayout sex_gril;
	private ImageView boy;
	private ImageView girl;
	
	private MAApplication currapp = null;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		setContentView(R.layout.sex_edit);
		addCurrActivity(this);
		sex_boy = (LinearLayout)findViewById(R.id.sex_boy);
		sex_boy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showActive(v.getId());
			}
		});
		sex_gril = (LinearLayout)findViewById(R.id.sex_girl);
		sex_gril.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showActive(v.getId());
			}
		});
		
		boy = (ImageView)findViewById(R.id.boy);
		girl = (ImageView)findViewById(R.id.girl);
		currapp = ((MAApplication) getApplication());
		
		init();
		super.onCreate(savedInstanceState);
	}

	private void init(){
		Intent _intent = getIntent();
		if(_intent != null){
			// A missing extra reads as -1; when it equals neither value, no row is marked.
			if(_intent.getIntExtra("sex", -1) == SexEnum.Boy.getValue()){
				boy.setImageResource(R.drawable.yes);
			}else if(_intent.getIntExtra("sex", -1) == SexEnum.Girl.getValue()){
				girl.setImageResource(R.drawable.yes);
			}
		}else{
			boy.setImageResource(R.drawable.yes);
		}
	}
	
	
	/**
	 * An id matching neither row still returns INT_SEX, with no "sex" extra.
	 */
	private void showActive(int id) {
		Intent _intent = new Intent();
		switch(id){
		case  R.id.sex_boy:
			_intent.putExtra("sex", SexEnum.Boy.getValue());
			break;
		case  R.id.sex_girl:
			_intent.putExtra("sex", SexEnum.Girl.getValue());
			break;
		}
		setResult(INT_SEX, _intent);
		finish();
	}

	public void back(View v){
		finish();
	}
	
	
	@Override
	protected void onRunningForeground() {
	}

	@Override
	protected void loadDataByClickScreen() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计注入
		MobclickAgent.onPageStart("SexEdit"); //统计页面
		MobclickAgent.onResume(this);          //统计时长

		// A user ID of 0 causes a logout with the SetLoginOut reason each time the screen resumes.
		if(currapp.FULR.UserInfo.ID == 0){
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计注入
		MobclickAgent.onPageEnd("SexEdit");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}

}
