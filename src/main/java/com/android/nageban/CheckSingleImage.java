/*
 * Shows a single image with a title and a text body, all taken from a JSON
 * CheckSingleImageInitData passed in the intent extras. The image is loaded through an
 * ImageLoadTool set up with a default drawable. Without extras the views keep their layout
 * contents.
 */
package com.android.nageban;

import android.os.Bundle;
import android.slcore.BaseActivity;
import android.slcore.entitys.BaseGsonEntity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.passparam.enties.CheckSingleImageInitData;
import com.android.nageban.utils.ImageLoadTool;
import com.android.nageban.utils.PublicObject;

/**
 * @notes 描述：查看单独的一张图片
 * @Project:NageBan
 */
public class CheckSingleImage extends BaseActivity {
	// 全局类 用来保存APP运行时的状态信息
	private MAApplication currapp;

	/**
	 * Default instance, replaced by the parsed intent data when extras exist.
	 */
	private CheckSingleImageInitData csiid = new CheckSingleImageInitData();

	private ImageLoadTool ilt = new ImageLoadTool();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.checksingleimage);
		this.addCurrActivity(this);

		currapp = (MAApplication) this.getApplication();

		Bundle mBundle = this.getIntent().getExtras();
		if (mBundle != null) {
			// The data arrives as a JSON string under this fixed key.
			String csiidjson = mBundle.getString("a325f20a0b3d4ee3820208c30291fd06");
			csiid = BaseGsonEntity.FromJson(csiidjson, CheckSingleImageInitData.class);
			ilt.Instance(R.drawable.def_image);

			TextView singleimagetitletv = (TextView) findViewById(R.id.singleimagetitletv);
			singleimagetitletv.setText(csiid.Title);
			ImageView singleimageimgiv = (ImageView) findViewById(R.id.singleimageimgiv);
			ilt.displayimage(csiid.Photo, singleimageimgiv);
			TextView singleimagecontenttv = (TextView) findViewById(R.id.singleimagecontenttv);
			singleimagecontenttv.setText(csiid.Content);
		}

		super.onCreate(savedInstanceState);
	}

	public void backpressed(View v) {
		this.finish();
	}

	/**
	 * Finishes through backpressed, which ignores its View argument so null is accepted, then runs
	 * the default back handling.
	 */
	@Override
	public void onBackPressed() {
		backpressed(null);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A user ID of 0 counts as no signed-in user and triggers logout on resume.
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(this.currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void loadDataByClickScreen() {
	}

	@Override
	protected void onRunningForeground() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.removeActivity(this);
	}
}
