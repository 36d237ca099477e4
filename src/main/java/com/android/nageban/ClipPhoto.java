/*
 * Lets the user crop a local image and writes the crop back over the same file. onCreate reads the
 * file path from the "path" extra and shows the image in a ClipImageView. Save calls saveBitmap,
 * which writes photo.clip() as PNG to that path and returns the path to the caller with result
 * code INT_INFO_PHOTO. Cancel just finishes. onResume logs out when the current user ID is 0.
 */
package com.android.nageban;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.slcore.BaseActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.android.nageban.widget.ClipImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipPhoto extends BaseActivity{

	private ClipImageView photo;
	private DisplayImageOptions options = null;
	private TextView cancel;
	private TextView save;
	private final int INT_INFO_PHOTO = 40;
	private String path = null;
	private MAApplication currapp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCurrActivity(this);
		currapp = (MAApplication) getApplication();
		// The custom title feature must be requested before setContentView; setFeatureInt after it
		// installs the clipphototitle layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.clipphoto);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.clipphototitle);
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.error).build();
		photo = (ClipImageView) findViewById(R.id.photo);
		cancel = (TextView)findViewById(R.id.clip_cancel);
		cancel.setOnClickListener(clickevent);
		save =(TextView)findViewById(R.id.clip_save);
		save.setOnClickListener(clickevent);
		Intent _intent = getIntent();
		if (_intent != null) {
			path = _intent.getStringExtra("path");
			ImageLoader.getInstance().displayImage("file://" + path, photo, options);
		}
	}
	
	private void saveBitmap() {
		Bitmap bitmap = photo.clip();
		// The cropped bitmap overwrites the file it was loaded from.
		File f = new File(path);
		if (f.exists()) {
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// PNG is lossless, so Android ignores the quality value 40 here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 40, out);
			out.flush();
			out.close();
			Intent _intent = new Intent();
			_intent.putExtra("path", path);
			// The result code is 40 rather than RESULT_OK, so the caller must check for that
			// value; the activity finishes only after a successful write.
			setResult(INT_INFO_PHOTO, _intent);
			this.finish();
		} catch (FileNotFoundException e) {
			// On a write failure the activity stays open and no result is set.
			LogUnit.getInstance().logexception(e);
		} catch (IOException e) {
			LogUnit.getInstance().logexception(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUnit.getInstance().logexception(e);
				}
			}
		}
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
		MobclickAgent.onPageStart("ClipPhoto");
		MobclickAgent.onResume(this);
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClipPhoto");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}
	
	private View.OnClickListener clickevent = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.clip_cancel:
				// Cancel sets no result, so the caller receives RESULT_CANCELED.
				ClipPhoto.this.finish();
				break;
			case R.id.clip_save:
				saveBitmap();
				break;
			default:
				break;
			}
		}
	};

}
