/*
 * Full-screen viewer that loads the URL from the "photo" extra into a single ImageView through
 * Universal Image Loader and closes when the image is tapped. onResume and onPause pair the
 * analytics page calls, and onResume calls PublicObject.logout when FULR.UserInfo.ID is 0.
 */
package com.android.nageban;

import android.os.Bundle;
import android.slcore.BaseActivity;
import android.view.View;
import android.widget.ImageView;

import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.utils.PublicObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看大头像: "photo"为图片地址(http、file://或drawable://),点击图片关闭,不返回结果
 */
public class ShowPhoto extends BaseActivity {

	private MAApplication currapp = null;
	private ImageView photo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.showphoto);
		addCurrActivity(this);
		currapp = (MAApplication) getApplication();
		photo = (ImageView) findViewById(R.id.photo);
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A null or empty URL and a failed load both fall back to portrait_def. The loaded image
		// is cached in memory and on disc, so later views reuse it.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.portrait_def)
				.showImageOnFail(R.drawable.portrait_def).cacheInMemory().cacheOnDisc().build();
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("photo"), photo, options);
		super.onCreate(savedInstanceState);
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
		MobclickAgent.onPageStart("ShowPhoto");
		MobclickAgent.onResume(this);
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShowPhoto");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addCurrActivity registration made in onCreate.
		removeActivity(this);
	}
}
