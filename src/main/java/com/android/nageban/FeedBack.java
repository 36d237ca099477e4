/*
 * Collects feedback text, an optional QQ number and phone, and an optional photo taken with the
 * camera or picked from the gallery. The photo is shrunk by PictureUtil to fit 480x854 and
 * rewritten as JPEG at quality 60 into a feedback directory under the storage root. save sends the
 * request as JSON, and as multipart with the file attached when a photo is set.
 * RequestDataComplete reports the server's answer. buildPhotoPath must run before a picture is
 * requested, because it fills the directory fields that photo paths are built from. photouri
 * carries the camera target from the request to the result. photoPath holds the image to upload.
 * onDestroy deletes the whole feedback directory.
 */
package com.android.nageban;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.slcore.BaseForActivity;
import android.slcore.FileUtils;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.enums.RequestUrlEnum;
import android.slcore.msgbox.MsgTip;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.nageban.enties.MethodResult;
import com.android.nageban.enties.PostUserFeedbackActionRequest;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PariKeys;
import com.android.nageban.utils.PictureUtil;
import com.android.nageban.utils.PublicObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * 意见反馈
 * */
public class FeedBack extends BaseForActivity<PostUserFeedbackActionRequest> {

	/**** 拍照 ****/
	private final int TAKE_BIG_PICTURE = 1;
	/**** 相册 ****/
	private final int CHOOSE_BIG_PICTURE = 2;
	/**
	 * Empty until buildPhotoPath or deletePhoto fills it with the storage root.
	 */
	private String SDCARD_ROOT_PATH = "";
	/**
	 * After normalisation this always starts and ends with "/", so it joins the root and a file
	 * name without extra separators.
	 */
	private String SAVE_PATH_IN_SDCARD = "";
	private String imgsuffix = ".jpg";
	/**
	 * Set before the camera starts and read back when its result arrives; for gallery picks it
	 * holds the content URI.
	 */
	private Uri photouri = null;
	/**
	 * Path of the image to upload; an empty value means save sends no file.
	 */
	private String photoPath = "";

	private MAApplication currapp = null;

	LinearLayout save = null;
	ImageView cancel = null;
	EditText content = null;
	EditText qq = null;
	EditText phone = null;
	ImageView imgbtn = null;
	RelativeLayout fdphoto = null;
	ImageView imgphoto = null;
	ImageView photodelete = null;

	private Dialog dialog = null;
	private DisplayImageOptions options = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCurrActivity(this);
		setContentView(R.layout.feedback);
		currapp = (MAApplication) getApplication();
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.error).build();
		cancel = (ImageView) this.findViewById(R.id.cancel);
		cancel.setOnClickListener(eventclick);
		fdphoto = (RelativeLayout) this.findViewById(R.id.fdphoto);
		imgphoto = (ImageView) this.findViewById(R.id.imgphoto);
		photodelete = (ImageView) this.findViewById(R.id.photodelete);
		photodelete.setOnClickListener(eventclick);
		content = (EditText) this.findViewById(R.id.content);
		content.addTextChangedListener(mTextWatcher);
		qq = (EditText) this.findViewById(R.id.qq);
		phone = (EditText) this.findViewById(R.id.phone);
		imgbtn = (ImageView) this.findViewById(R.id.imgbtn);
		imgbtn.setOnClickListener(eventclick);

		save = (LinearLayout) this.findViewById(R.id.save);
		save.setOnClickListener(eventclick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A review-image result only closes that activity and stops here, whatever the result
		// code.
		if (requestCode == PariKeys.Constants.REVIEW_IMAGE_RESULT_TAG) {
			this.finishActivity(PariKeys.Constants.REVIEW_IMAGE_RESULT_TAG);
			return;
		} else if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_BIG_PICTURE) {
				try {

					// The camera wrote to photouri, so the picture is shrunk in place, with the
					// same path as source and target.
					buildPhoto(photouri.getPath(), photouri.getPath());
					photoPath = photouri.getPath();

					if (!ObjectJudge.isNullOrEmpty(photoPath)) {
						fdphoto.setVisibility(View.VISIBLE);
						imgbtn.setVisibility(View.GONE);
						ImageLoader.getInstance().displayImage("file://" + photoPath, imgphoto, options);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == CHOOSE_BIG_PICTURE) {

				// The picked image is copied into a new UUID-named file in the feedback directory,
				// so deletePhoto can remove it later.
				photouri = data.getData();
				String path = String
						.format("%s%s%s%s", SDCARD_ROOT_PATH, SAVE_PATH_IN_SDCARD, GlobalUtils.getUUID(), imgsuffix);
				try {
					File file = new File(path);
					if (!file.exists()) {
						// Starts as an empty file; buildPhoto then overwrites it with the
						// compressed copy.
						file.createNewFile();
					}

					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the gallery content URI to a file path through the MediaStore DATA
					// column.
					Cursor cursor = managedQuery(photouri, proj, null, null, null);
					// Runs only if the query returned a row; moveToFirst then positions the cursor
					// on it.
					if (cursor.moveToNext()) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String mPath = cursor.getString(column_index);
						buildPhoto(mPath, path);
						photoPath = path;

						if (!ObjectJudge.isNullOrEmpty(photoPath)) {
							fdphoto.setVisibility(View.VISIBLE);
							imgbtn.setVisibility(View.GONE);
							ImageLoader.getInstance().displayImage("file://" + photoPath, imgphoto, options);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*** 生成图片文件 **/
	private void buildPhoto(String sourcePath, String toPath) {
		try {

			// 根据路径读取Sd卡的图片对象
			File lastf = new File(sourcePath);

			// The bitmap is decoded before the output stream opens. In the in-place camera case,
			// opening the stream first would truncate the source file before it was read.
			Bitmap bm = PictureUtil.getSmallBitmap(sourcePath, 480, 854);

			// 压缩后写入目标文件
			FileOutputStream fos = new FileOutputStream(new File(toPath));
			try {
				// Quality 60 of 100; the finally block closes the stream even if compress throws.
				bm.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**** 选择图片来源 ****/
	public void onListItemSelected(String value, int number) {

		// Fills the directory fields and creates the folder before either source is started, since
		// both result paths build file names from them.
		buildPhotoPath();

		// number is the index of the chosen dialog item: 0 starts the camera and 1 the gallery,
		// matching the order of arrayPhoto.
		if (number == 0) {
			// 拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File out = new File(SDCARD_ROOT_PATH + SAVE_PATH_IN_SDCARD, GlobalUtils.getUUID() + imgsuffix);
			photouri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
			this.startActivityForResult(intent, TAKE_BIG_PICTURE);
		} else if (number == 1) {
			// 相册
			Intent getImage = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			getImage.setType("image/*");
			this.startActivityForResult(getImage, CHOOSE_BIG_PICTURE);
		}
	}

	private void buildPhotoPath() {
		SDCARD_ROOT_PATH = FileUtils.getInstance().getRootDirPath();
		SAVE_PATH_IN_SDCARD = this.getString(R.string.feedbackdirectory);
		// Adds a leading and a trailing slash if missing, so a resource value "abc" becomes
		// "/abc/".
		if (!ObjectJudge.isContainerThisCharByInitials(SAVE_PATH_IN_SDCARD, "/")) {
			SAVE_PATH_IN_SDCARD = "/" + SAVE_PATH_IN_SDCARD;
		}
		if (!ObjectJudge.isContainerThisCharByEnd(SAVE_PATH_IN_SDCARD, "/")) {
			SAVE_PATH_IN_SDCARD = SAVE_PATH_IN_SDCARD + "/";
		}

		// 判断文件夹是否存在
		File dir = new File(SDCARD_ROOT_PATH + SAVE_PATH_IN_SDCARD);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	// 删除图片
	private void deletePhoto() {
		// Recomputes the directory as buildPhotoPath does, because the fields are still empty if
		// no picture was ever requested.
		SDCARD_ROOT_PATH = FileUtils.getInstance().getRootDirPath();
		SAVE_PATH_IN_SDCARD = this.getString(R.string.feedbackdirectory);
		if (!ObjectJudge.isContainerThisCharByInitials(SAVE_PATH_IN_SDCARD, "/")) {
			SAVE_PATH_IN_SDCARD = "/" + SAVE_PATH_IN_SDCARD;
		}
		if (!ObjectJudge.isContainerThisCharByEnd(SAVE_PATH_IN_SDCARD, "/")) {
			SAVE_PATH_IN_SDCARD = SAVE_PATH_IN_SDCARD + "/";
		}

		// 判断文件夹是否存在
		File dir = new File(SDCARD_ROOT_PATH + SAVE_PATH_IN_SDCARD);
		if (dir.exists()) {
			// Deletes the whole feedback directory, not only the current photo, so every file
			// saved there in this session goes.
			FileUtils.getInstance().deleteFileOrDir(SDCARD_ROOT_PATH + SAVE_PATH_IN_SDCARD);
		}
	}

	View.OnClickListener eventclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
				finish();
				break;
			case R.id.save:
				save();
				break;
			case R.id.photodelete:
				// Clearing photoPath is enough for save to send no file; the image stays on disk
				// until onDestroy.
				photoPath = "";
				fdphoto.setVisibility(View.GONE);
				imgbtn.setVisibility(View.VISIBLE);
				break;
			case R.id.imgbtn:
				final String[] arrayPhoto = { "拍照", "相册" };
				dialog = new AlertDialog.Builder(FeedBack.this).setTitle("上传图片").setItems(arrayPhoto, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int number) {
						onListItemSelected(arrayPhoto[number], number);
					}
				}).create();
				dialog.show();
				// Styles the title line after show.
				AlertDialogUtil.getInstance().dialogTitleLineColor(dialog);
				break;
			}
		}
	};

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only switches the save button's background between grey (empty text) and red; save
			// checks the content again itself.
			if (TextUtils.equals(content.getText(), "")) {
				save.setBackgroundDrawable(getResources().getDrawable(R.drawable.silver_color_two_press));
			} else {
				save.setBackgroundDrawable(getResources().getDrawable(R.drawable.bright_red_style));
			}
		}

	};

	private void save() {

		try {
			// Empty content does nothing; whitespace-only content shows a prompt instead of
			// sending.
			if (!TextUtils.equals(content.getText().toString(), "")) {
				if (TextUtils.equals(content.getText().toString().trim(), "")) {
					MsgTip.msgTipByLong(this, "请填写反馈内容");
				} else {

					PostUserFeedbackActionRequest request = new PostUserFeedbackActionRequest();
					request.content = content.getText().toString().trim();
					request.QQ = qq.getText().toString().trim();
					request.Mobile = phone.getText().toString().trim();
					request.UserId = currapp.FULR.UserInfo.ID;
					String PostData = BaseGsonEntity.ToJson(request);

					String action = RequestEnum.PostUserFeedback.getValue();

					// Without a photo the JSON goes through httpRequestData. With a photo, a
					// multipart request to DataUrl carries the file as photobytes plus the action
					// name and the same JSON.
					if (ObjectJudge.isNullOrEmpty(photoPath)) {
						this.httpRequestData(action, PostData, null);
					} else {
						RequestParams param = new RequestParams();
						File dst = new File(photoPath);
						// RequestParams.put with a File throws FileNotFoundException if the file
						// is gone; the outer catch logs it and nothing is sent.
						param.put("photobytes", dst);
						param.put("Action", action);
						param.put("PostData", PostData);
						this.httpRequestObject(this, RequestUrlEnum.DataUrl, action, param, null);
					}

				}
			}
		} catch (FileNotFoundException e) {
			LogUnit.getInstance().logexception(e);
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
		MobclickAgent.onPageStart("FeedBack");
		MobclickAgent.onResume(this);
		// A user ID of 0 on resume sends the app through logout.
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedBack");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the saved feedback images when the screen is destroyed, whether or not the
		// request succeeded.
		deletePhoto();
		// The dialog is dismissed only if it is still showing.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
		removeActivity(this);
	}

	@Override
	protected void RequestDataBegin(String actionname, PostUserFeedbackActionRequest requestdata) {

	}

	@Override
	protected void RequestDataComplete(String actionresult, String actionname, PostUserFeedbackActionRequest requestdata) {
		try {
			// Handles only the feedback action. The reply is parsed as MethodResult: on success it
			// shows a toast and closes the screen, otherwise it shows the server's ErrorMessage.
			// Parse errors are logged.
			if (TextUtils.equals(actionname, RequestEnum.PostUserFeedback.getValue())) {
				MethodResult result = BaseGsonEntity.FromJson(actionresult, MethodResult.class);
				if (result.Success) {
					MsgTip.msgTipByShort(this, "提交成功,感谢你的反馈.");
					finish();
				} else {
					MsgTip.msgTipByLong(this, result.ErrorMessage);
				}
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	@Override
	protected void RequestDataError(String actionresult, String actionname, PostUserFeedbackActionRequest requestdata) {

	}
}
