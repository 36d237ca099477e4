/*
 * Profile screen that shows the user's name, login name and avatar, plus a dot marking a new
 * family-member application, all read from currapp.FULR.UserInfo. It routes taps on its rows to
 * other screens through showActive. init fills the views and is called from onCreate, after MyInfo
 * returns RESULT_OK, and when _handler receives REFRESH_NEW_MY. _handler is registered under the
 * My activity key so other screens can message this one. onResume logs the user out when the
 * stored user ID is 0.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.slcore.BaseActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.PublicObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

/**
 * 我
 */
public class My extends BaseActivity
{
	/**
	 * 头像
	 */
	private ImageView photo;
	
	/**
	 * 名称
	 */
	private TextView name;
	
	/**
	 * 登录账号
	 */
	private TextView phone;
	
	/**
	 * 家人
	 */
	private RelativeLayout family;
	
	/**
	 *孩子
	 */
	private RelativeLayout children;
	
	/**
	 * 课程
	 */
	private RelativeLayout course;
	
	/**
	 * 收藏
	 */
	private LinearLayout collect;	
	
	/**
	 * 帮助
	 */
	private TextView help;
	
	/**
	 * 个人资料
	 */
	private RelativeLayout info;
	
	/**
	 * 设置
	 */
	private RelativeLayout setting;
	
	/**
	 * Set in onCreate. It supplies the UserInfo that init and onResume read.
	 */
	private MAApplication currapp = null;
	
	/**
	 * Shown or hidden by init according to HasNewApplyMember, and hidden by the
	 * UPDATE_MY_NEWFAMILYMEMBER message.
	 */
	private LinearLayout dotiv = null;
	
	/**
	 * 加载图片的配置
	 */
	private DisplayImageOptions options = null;
	
	@Override
	protected void loadDataByClickScreen() 
	{
		
	}

	@Override
	protected void onRunningForeground() 
	{
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.my);
		addCurrActivity(this);
		currapp = (MAApplication) getApplication();
		
		// The avatar shows the qw drawable while loading, for an empty URI and on failure. It is
		// cached in memory and on disc, with corner radius 5.
		options = new DisplayImageOptions.Builder()
	    .showStubImage(R.drawable.qw)
	    .showImageForEmptyUri(R.drawable.qw)
	    .showImageOnFail(R.drawable.qw)
	    .cacheInMemory()
	    .cacheOnDisc()
	    .displayer(new RoundedBitmapDisplayer(5))
	    .build();

		
		photo = (ImageView)findViewById(R.id.photo);
		name = (TextView)findViewById(R.id.name);
		phone = (TextView)findViewById(R.id.phone);
		help = (TextView)findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent _intent = new Intent();
				// The helpurl string and the title go as extras to DetailIntroduce.
				_intent.putExtra("39d25b1ebecd4b51a5e7e2a88470fbed", getString(R.string.helpurl));
				_intent.putExtra("DetailTitleKey", "帮助");
				_intent.setClass(My.this, DetailIntroduce.class);
				startActivity(_intent);
				overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
			}
		});
		
		info = (RelativeLayout)findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row passes its own view id, and showActive picks the target screen by that
				// id.
				showActive(v.getId());
			}
		});
		
		
		// children, family and course are looked up inside the home sub-layout; the other views
		// come from the whole screen.
		View homelayout = findViewById(R.id.home);
		children = (RelativeLayout)homelayout.findViewById(R.id.children);
		children.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActive(v.getId());
			}
		});
		
		family = (RelativeLayout)homelayout.findViewById(R.id.family);
		family.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActive(v.getId());
			}
		});
		
		dotiv = (LinearLayout)findViewById(R.id.dotiv);
		
		course = (RelativeLayout)homelayout.findViewById(R.id.course);
		course.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActive(v.getId());
			}
		});
		
		collect = (LinearLayout)findViewById(R.id.collect);
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActive(v.getId());
			}
		});
		
		setting = (RelativeLayout)findViewById(R.id.setting);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActive(v.getId());
			}
		});
		
		// Must run after the views are found and currapp is set.
		init();
		
		// Any handler already registered under the My key is removed before this instance's
		// _handler is added.
		removeHandler(ActivityKeys.My.getValue());
		addHandler(ActivityKeys.My.getValue(), _handler);
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 初始化
	 */
	private void init()
	{
		name.setText(currapp.FULR.UserInfo.Name);
		phone.setText(currapp.FULR.UserInfo.LoginName);
		//设置头像
        ImageLoader.getInstance().displayImage(currapp.FULR.UserInfo.Photo,photo,options);
        if(currapp.FULR.UserInfo.HasNewApplyMember){
        	dotiv.setVisibility(View.VISIBLE);
        }else{
        	dotiv.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Maps a clicked view id to a target screen. collect has no case, so its clicks fall to
	 * default and open nothing.
	 */
	private void showActive(int resid){
		Intent _intent = new Intent();
		switch (resid) {
		case R.id.family:
			_intent.setClass(getApplicationContext(), MyFamily.class);
			startActivity(_intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
			
		case R.id.children:
			_intent.setClass(getApplicationContext(), MyChildren.class);
			startActivity(_intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
			
		case R.id.info:
			_intent.setClass(getApplicationContext(), MyInfo.class);
			// Only MyInfo is opened for a result and without the zoom transition. onActivityResult
			// does not check the request code 10.
			startActivityForResult(_intent,10);
			break;
		case R.id.course:
			_intent.setClass(getApplicationContext(), ChildrenCourse.class);
			startActivity(_intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.setting:
			_intent.setClass(getApplicationContext(), MySetting.class);
			startActivity(_intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 处理状态变更完成
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any RESULT_OK reruns init, so a changed name, login or avatar is shown again.
		if (resultCode == RESULT_OK)
	    {
			//头像
	        init();
	    }
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The field is set before onCreate runs, so it exists when it is registered.
	 * UPDATE_MY_NEWFAMILYMEMBER only hides the dot. If HasNewApplyMember is still true, a later
	 * init shows it again.
	 */
	private Handler _handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			/* 根据消息key来判定处理工作 */
			switch (msg.what)
			{
				case MessageWhat.REFRESH_NEW_MY:
					init();
					break;
				
				case MessageWhat.UPDATE_MY_NEWFAMILYMEMBER:
					dotiv.setVisibility(View.GONE);
					break;	
				
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		MobclickAgent.onPageStart("My"); // 统计页面
	    MobclickAgent.onResume(this); // 统计时长
	    
		if (currapp.FULR.UserInfo.ID == 0)
		{
			// Before logout it logs a fixed code and the size of activityList.
			LogUnit.getInstance().logSdk("0112");
			LogUnit.getInstance().logSdk(String.valueOf(currapp.activityList.size()));
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		MobclickAgent.onPageEnd("My");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with addCurrActivity in onCreate.
		removeActivity(this);
	}
}
