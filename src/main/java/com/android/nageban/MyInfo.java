/*
 * Shows the signed-in user's profile (name, sex, mobile, photo) from the application's shared user
 * record and lets each field be edited and sent to the server. Tapping a row opens a photo viewer,
 * an editor activity, or a camera/gallery chooser. Results come back through onActivityResult,
 * which keys editor results on resultCode and image results on requestCode. Each edit becomes a
 * request posted through the base activity, and RequestDataComplete copies the server's answer
 * into the shared record and the views. Captured and copied images live in a scratch directory
 * that is removed when the activity is destroyed.
 */
package com.android.nageban;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.slcore.BaseForActivity;
import android.slcore.FileUtils;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.dialog.IListDialogListener;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.enums.RequestUrlEnum;
import android.slcore.msgbox.MsgTip;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.enties.SetMy;
import com.android.nageban.enties.SetMyMobileActionMethodResult;
import com.android.nageban.enties.SetMyMobileActionRequest;
import com.android.nageban.enties.SetMyNameActionMethodResult;
import com.android.nageban.enties.SetMyNameActionRequest;
import com.android.nageban.enties.SetMyPhotoActionMethodResult;
import com.android.nageban.enties.SetMyPhotoActionRequest;
import com.android.nageban.enties.SetMySexActionRequest;
import com.android.nageban.enties.SetMySexMethodResult;
import com.android.nageban.enties.SetUserInfoActionRequest;
import com.android.nageban.enties.SetUserInfoMethodResult;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.enums.SexEnum;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PariKeys;
import com.android.nageban.utils.PictureUtil;
import com.android.nageban.utils.PublicObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SetMy is the context object handed through the base class's request callbacks; only Save
 * supplies one, and the other requests pass null.
 */
public class MyInfo extends BaseForActivity<SetMy> implements IListDialogListener {

	// 用户信息
	private LinearLayout info_name;
	private LinearLayout info_sex;
	private LinearLayout info_mobile;
	private LinearLayout info_photo;
	// 照片
	private ImageView photo;
	private LinearLayout photo_show;
	private TextView name;
	private TextView sex;
	private TextView mobile;
	private TextView title;
	private TextView save;
	private ImageView mobilearrow;

	private MAApplication currapp = null;
	private LoadWait loadmsg = null;
	private DisplayImageOptions options = null;
	private Dialog dialog = null;
	/**
	 * Result codes the name, sex and mobile editors return; onActivityResult switches on these
	 * resultCode values, not on the request code 0 used to start those editors.
	 */
	private final int INT_INFO_NAME = 10;
	private final int INT_INFO_SEX = 20;
	private final int INT_INFO_MOBILE = 30;
	// 照片
	private final int INT_INFO_PHOTO = 40;
	/**
	 * Request codes for the camera and gallery intents. INT_INFO_PHOTO serves both as the request
	 * code for ClipPhoto and as the resultCode that triggers the photo upload.
	 */
	private final int TAKE_BIG_PICTURE = 1;
	private final int CHOOSE_BIG_PICTURE = 2;

	/**
	 * Set by buildPhotoPath before any capture or pick. The gallery branch of onActivityResult
	 * joins them with a UUID to name its copy, so they must be filled first.
	 */
	private String SDCARD_ROOT_PATH = "";
	private String SAVE_PATH_IN_SDCARD = "";
	private String imgsuffix = ".jpg";
	/**
	 * Output file of a camera capture, or the content Uri of a gallery pick; kept across
	 * recreation through onSaveInstanceState.
	 */
	private Uri photouri = null;
	/**
	 * When non-empty, the photo viewer shows this local file and Save uploads it together with the
	 * profile.
	 */
	private String photoPath = "";
	/**
	 * Set when a name or photo edit is sent; back and the back key then ask the My screen to
	 * refresh.
	 */
	private Boolean isEdit = false;
	// 手机号码
	private String Phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Content view, view lookups and init all run before super.onCreate, so the views are
		// already bound and filled when the base class's onCreate runs.
		setContentView(R.layout.myinfo);
		addCurrActivity(this);
		// 数据
		currapp = (MAApplication) this.getApplication();
		// Restores the camera output Uri so that a capture result delivered after recreation still
		// finds its file.
		if (savedInstanceState != null) {
			photouri = savedInstanceState.getParcelable("photouri");
		}
		// Shown before each server request; RequestDataComplete, RequestDataError or the default
		// result branch dismisses it.
		loadmsg = new LoadWait(this, getString(R.string.loading_default_text));
		// 图片
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.qw).showImageForEmptyUri(R.drawable.qw).showImageOnFail(R.drawable.qw).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();
		// 照片
		photo = (ImageView) this.findViewById(R.id.info_photo);
		// OnClickListener
		photo_show = (LinearLayout) this.findViewById(R.id.photo_show);
		photo_show.setOnClickListener(eventClick);

		name = (TextView) this.findViewById(R.id.info_name);
		sex = (TextView) this.findViewById(R.id.info_sex);
		mobile = (TextView) this.findViewById(R.id.info_mobile);
		info_name = (LinearLayout) this.findViewById(R.id.my_info_name);
		info_name.setOnClickListener(eventClick);
		info_sex = (LinearLayout) this.findViewById(R.id.my_info_sex);
		info_sex.setOnClickListener(eventClick);
		info_mobile = (LinearLayout) this.findViewById(R.id.my_info_mobile);
		info_photo = (LinearLayout) this.findViewById(R.id.my_info_photo);
		info_photo.setOnClickListener(eventClick);
		title = (TextView) this.findViewById(R.id.myinfo_title);
		save = (TextView) this.findViewById(R.id.myinfo_save);
		init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Fills the views from currapp.FULR.UserInfo and hides the save view; sex is shown as the
	 * description of the SexEnum matching the stored value.
	 */
	private void init() {
		title.setText(getResources().getString(R.string.my_info));
		save.setVisibility(View.GONE);
		name.setText(currapp.FULR.UserInfo.Name);
		mobile.setText(currapp.FULR.UserInfo.Mobile);
		sex.setText(SexEnum.getEnumByValue(currapp.FULR.UserInfo.Sex).getDes());
		ImageLoader.getInstance().displayImage(currapp.FULR.UserInfo.Photo, photo, options);
	}

	View.OnClickListener eventClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showActive(view.getId());
		}
	};

	/**
	 * Routes a tapped view id. The preview opens ShowPhoto, and the photo row opens a two-item
	 * chooser whose index goes to onListItemSelected. The name, sex and mobile rows open their
	 * editors with the current text, using request code 0.
	 */
	private void showActive(int id) {
		final String[] arrayPhoto = new String[] { "拍照", "从手机相册选择" };
		Intent _intent = new Intent();
		switch (id) {
		case R.id.photo_show:
			if (!ObjectJudge.isNullOrEmpty(photoPath)) {
				_intent.putExtra("photo", "file://" + photoPath);
			} else {
				_intent.putExtra("photo", currapp.FULR.UserInfo.Photo);
			}
			_intent.setClass(getApplicationContext(), ShowPhoto.class);
			startActivity(_intent);
			break;
		case R.id.my_info_photo:
			dialog = new AlertDialog.Builder(this).setTitle("修改头像").setItems(arrayPhoto, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int number) {
					onListItemSelected(arrayPhoto[number], number);
				}
			}).create();
			dialog.show();
			AlertDialogUtil.getInstance().dialogTitleLineColor(dialog);
			break;
		case R.id.my_info_name:
			_intent.putExtra("name", (String) name.getText());
			_intent.setClass(getApplicationContext(), NameEdit.class);
			startActivityForResult(_intent, 0);
			break;
		case R.id.my_info_sex:
			// Maps the displayed description back to a value: text equal to the Boy description
			// sends Boy, and any other text sends Girl.
			_intent.putExtra("sex", sex.getText().toString().equals(SexEnum.Boy.getDes()) ? SexEnum.Boy.getValue() : SexEnum.Girl.getValue());
			_intent.setClass(getApplicationContext(), SexEdit.class);
			startActivityForResult(_intent, 0);
			break;
		case R.id.my_info_mobile:
			_intent.putExtra("mobile", (String) mobile.getText());
			_intent.setClass(getApplicationContext(), MobileEdit.class);
			startActivityForResult(_intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onListItemSelected(String value, int number) {
		// Creates the scratch directory and sets the path fields both branches depend on.
		buildPhotoPath();
		// Index 0 is the first chooser item, the camera, and index 1 the gallery, matching
		// arrayPhoto's order.
		if (number == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes straight to a UUID-named .jpg in the scratch directory, e.g. root
			// + "/photos/" + uuid + ".jpg".
			File out = new File(String.format("%s%s", SDCARD_ROOT_PATH, SAVE_PATH_IN_SDCARD), String.format("%s%s", GlobalUtils.getUUID(), imgsuffix));
			photouri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
			startActivityForResult(intent, TAKE_BIG_PICTURE);
		} else if (number == 1) {
			Intent getImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			getImage.setType("image/*");
			startActivityForResult(getImage, CHOOSE_BIG_PICTURE);
		}
	}

	/**
	 * Normalises the takephotodirectory string to start and end with "/" and appends it to the
	 * storage root. A value "photos" becomes "/photos/", giving the directory root + "/photos/",
	 * which is created if missing.
	 */
	private void buildPhotoPath() {
		SDCARD_ROOT_PATH = FileUtils.getInstance().getRootDirPath();
		SAVE_PATH_IN_SDCARD = getString(R.string.takephotodirectory);
		if (!ObjectJudge.isContainerThisCharByInitials(SAVE_PATH_IN_SDCARD, "/")) {
			SAVE_PATH_IN_SDCARD = "/" + SAVE_PATH_IN_SDCARD;
		}
		if (!ObjectJudge.isContainerThisCharByEnd(SAVE_PATH_IN_SDCARD, "/")) {
			SAVE_PATH_IN_SDCARD += "/";
		}
		File dirPath = new File(String.format("%s%s", SDCARD_ROOT_PATH, SAVE_PATH_IN_SDCARD));
		// 如果图片目录不存在
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
	}

	/**
	 * Rebuilds the same directory path as buildPhotoPath and, if that directory exists, deletes it
	 * with everything inside.
	 */
	private void deletePhotoPath() {
		SDCARD_ROOT_PATH = FileUtils.getInstance().getRootDirPath();
		SAVE_PATH_IN_SDCARD = getString(R.string.takephotodirectory);
		if (!ObjectJudge.isContainerThisCharByInitials(SAVE_PATH_IN_SDCARD, "/")) {
			SAVE_PATH_IN_SDCARD = "/" + SAVE_PATH_IN_SDCARD;
		}
		if (!ObjectJudge.isContainerThisCharByEnd(SAVE_PATH_IN_SDCARD, "/")) {
			SAVE_PATH_IN_SDCARD += "/";
		}
		File dirPath = new File(String.format("%s%s", SDCARD_ROOT_PATH, SAVE_PATH_IN_SDCARD));
		// 如果图片目录存在
		if (dirPath.exists()) {
			FileUtils.getInstance().deleteFileOrDir(String.format("%s%s", SDCARD_ROOT_PATH, SAVE_PATH_IN_SDCARD));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REVIEW_IMAGE_RESULT_TAG results are handled before resultCode is examined.
		if (requestCode == PariKeys.Constants.REVIEW_IMAGE_RESULT_TAG) {
			finishActivity(PariKeys.Constants.REVIEW_IMAGE_RESULT_TAG);
		} else if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_BIG_PICTURE) {
				try {
					// Shrinks the captured image and rewrites it in place, then hands the same
					// path to ClipPhoto; failures are only printed, and cropping still starts.
					buildPhoto(TAKE_BIG_PICTURE, photouri, photouri.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent _intent = new Intent(getApplicationContext(), ClipPhoto.class);
				_intent.putExtra("path", photouri.getPath());
				// The request code is never checked. Only the resultCode
				// ClipPhoto returns selects the upload branch.
				startActivityForResult(_intent, INT_INFO_PHOTO);

			} else if (requestCode == CHOOSE_BIG_PICTURE) {
				// Gallery results carry a content Uri. Its image is shrunk and written into a new
				// UUID-named file in the scratch directory, and any failure is logged and skips
				// ClipPhoto.
				photouri = data.getData();
				String path = String.format("%s%s%s%s", SDCARD_ROOT_PATH, SAVE_PATH_IN_SDCARD, GlobalUtils.getUUID(), imgsuffix);
				try {
					File file = new File(path);
					if (!file.exists()) {
						file.createNewFile();
					}
					buildPhoto(CHOOSE_BIG_PICTURE, photouri, path);
				} catch (Exception e) {
					LogUnit.getInstance().logexception(e);
					return;
				}
				Intent _intent = new Intent(getApplicationContext(), ClipPhoto.class);
				_intent.putExtra("path", path);
				startActivityForResult(_intent, INT_INFO_PHOTO);
			}
		} else {
			// 提示用户
			loadmsg.show();
			String json = null;
			String action = null;
			switch (resultCode) {
			// Each editor case posts a JSON request carrying the user id and the new value; the
			// views change only when RequestDataComplete sees success.
			case INT_INFO_NAME:
				isEdit = true;
				// 设置任务
				SetMyNameActionRequest requestName = new SetMyNameActionRequest();
				requestName.UserId = currapp.FULR.UserInfo.ID;
				requestName.Name = data.getStringExtra("name");
				json = BaseGsonEntity.ToJson(requestName);
				action = RequestEnum.SetMyName.getValue();
				httpRequestData(action, json, null);
				break;
			case INT_INFO_SEX:
				// 设置任务
				SetMySexActionRequest requestSex = new SetMySexActionRequest();
				requestSex.UserId = currapp.FULR.UserInfo.ID;
				// -1 is sent if the editor returned no sex extra.
				requestSex.Sex = data.getIntExtra("sex", -1);
				json = BaseGsonEntity.ToJson(requestSex);
				action = RequestEnum.SetMySex.getValue();
				httpRequestData(action, json, null);
				break;
			case INT_INFO_MOBILE:
				// 设置任务
				SetMyMobileActionRequest requestMobile = new SetMyMobileActionRequest();
				requestMobile.UserId = currapp.FULR.UserInfo.ID;
				requestMobile.Mobile = data.getStringExtra("mobile");
				json = BaseGsonEntity.ToJson(requestMobile);
				action = RequestEnum.SetMyMobile.getValue();
				httpRequestData(action, json, null);
				break;
			// Uploads the cropped file as multipart: the file under photobytes, plus the Action
			// name and the JSON PostData holding the user id.
			case INT_INFO_PHOTO:
				isEdit = true;
				if (!ObjectJudge.isNullOrEmpty(data.getStringExtra("path"))) {
					try {
						File dst = new File(data.getStringExtra("path"));
						RequestParams param = new RequestParams();
						action = RequestEnum.SetMyPhoto.getValue();
						SetMyPhotoActionRequest requestentity = new SetMyPhotoActionRequest();
						requestentity.UserId = currapp.FULR.UserInfo.ID;
						json = BaseGsonEntity.ToJson(requestentity);
						param.put("photobytes", dst);
						param.put("Action", action);
						param.put("PostData", json);
						httpRequestObject(this, RequestUrlEnum.DataUrl, action, param, null);
					} catch (Exception ex) {
						LogUnit.getInstance().logexception(ex);
					}
				}
				break;
			default:
				loadmsg.dismiss();
				break;
			}
		}
	}

	/**
	 * Gets a bitmap bounded by 480x854 from PictureUtil, read from the file for the camera or from
	 * the Uri for the gallery. It overwrites toPath with that bitmap as JPEG at quality 40, and
	 * the finally block closes the stream even if compress throws.
	 */
	private void buildPhoto(int type, Uri photouri, String toPath) {
		try {
			Bitmap bm = null;
			if (type == TAKE_BIG_PICTURE) {
				bm = PictureUtil.getSmallBitmap(toPath, 480, 854);
			} else if (type == CHOOSE_BIG_PICTURE) {
				bm = PictureUtil.getSmallBitmap(getApplication(), photouri, 480, 854);
			}
			FileOutputStream fos = new FileOutputStream(new File(toPath));
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void RequestDataBegin(String actionName, SetMy obj) {
	}

	/**
	 * Picks the result type by comparing actionName case-insensitively with each RequestEnum
	 * value. On success the shared user record and its view are updated; otherwise the server's
	 * ErrorMessage is shown. The finally block dismisses the loading view in every case, including
	 * a parse exception.
	 */
	@Override
	protected void RequestDataComplete(String response, String actionName, SetMy obj) {
		try {
			if (RequestEnum.SetMyPhoto.getValue().equalsIgnoreCase(actionName)) {
				// 出来数据
				SetMyPhotoActionMethodResult result = BaseGsonEntity.FromJson(response, SetMyPhotoActionMethodResult.class);
				if (result.Success) {
					currapp.FULR.UserInfo.Photo = result.Photo;
					ImageLoader.getInstance().displayImage(currapp.FULR.UserInfo.Photo, photo, options);
					// Name and photo changes are also passed to NGBCommon.updateMessage with the
					// current name and photo.
					NGBCommon.getInstance().updateMessage(currapp, currapp.FULR.UserInfo.Name, currapp.FULR.UserInfo.Photo);
				} else {
					// 错误信息
					MsgTip.msgTipByShort(this, result.ErrorMessage);
				}
			} else if (RequestEnum.SetMyName.getValue().equalsIgnoreCase(actionName)) {
				// 出来数据
				SetMyNameActionMethodResult result = BaseGsonEntity.FromJson(response, SetMyNameActionMethodResult.class);
				if (result.Success) {
					isEdit = true;
					currapp.FULR.UserInfo.Name = result.Name;
					name.setText(currapp.FULR.UserInfo.Name);
					NGBCommon.getInstance().updateMessage(currapp, currapp.FULR.UserInfo.Name, currapp.FULR.UserInfo.Photo);
				} else {
					// 错误信息
					MsgTip.msgTipByShort(this, result.ErrorMessage);
				}
			} else if (RequestEnum.SetMySex.getValue().equalsIgnoreCase(actionName)) {
				// 出来数据
				SetMySexMethodResult result = BaseGsonEntity.FromJson(response, SetMySexMethodResult.class);
				if (result.Success) {
					currapp.FULR.UserInfo.Sex = result.Sex;
					sex.setText(SexEnum.getEnumByValue(currapp.FULR.UserInfo.Sex).getDes());
				} else {
					// 错误信息
					MsgTip.msgTipByShort(this, result.ErrorMessage);
				}
			} else if (RequestEnum.SetMyMobile.getValue().equalsIgnoreCase(actionName)) {
				// 出来数据
				SetMyMobileActionMethodResult result = BaseGsonEntity.FromJson(response, SetMyMobileActionMethodResult.class);
				if (result.Success) {
					currapp.FULR.UserInfo.Mobile = result.Mobile;
					mobile.setText(currapp.FULR.UserInfo.Mobile);
				} else {
					// 错误信息
					MsgTip.msgTipByShort(this, result.ErrorMessage);
				}
			} else if (RequestEnum.SetUserInfo.getValue().equalsIgnoreCase(actionName)) {
				SetUserInfoMethodResult result = BaseGsonEntity.FromJson(response, SetUserInfoMethodResult.class);
				if (result.Success) {
					// A full profile save replaces the whole user record and then opens
					// ApplyFamily.
					currapp.FULR.UserInfo = result.UserInfo;
					Intent _intent = new Intent(getApplicationContext(), ApplyFamily.class);
					startActivity(_intent);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				} else {
					// 错误信息
					MsgTip.msgTipByShort(this, result.ErrorMessage);
				}
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		} finally {
			loadmsg.dismiss();
		}
	}

	/**
	 * Only hides the loading view; the views keep their old values.
	 */
	@Override
	protected void RequestDataError(String response, String actionName, SetMy obj) {
		loadmsg.dismiss();
	}

	
	/**
	 * Rejects a name that is empty after trimming. Otherwise it posts name and sex together as
	 * SetUserInfo with a SetMy carrying the request; when photoPath is set, the same JSON goes as
	 * multipart with the file.
	 */
	public void Save(View v) {
		if (name.getText().toString().trim().equals("")) {
			MsgTip.msgTipByShort(this, "姓名不能为空.");
		} else {
			// 设置任务
			SetUserInfoActionRequest request = new SetUserInfoActionRequest();
			request.UserId = currapp.FULR.UserInfo.ID;
			request.Name = name.getText().toString();
			// Same description-to-value mapping as in showActive.
			request.Sex = sex.getText().toString().equals(SexEnum.Boy.getDes()) ? SexEnum.Boy.getValue() : SexEnum.Girl.getValue();
			SetMy setMy = new SetMy();
			String json = BaseGsonEntity.ToJson(request);
			String action = RequestEnum.SetUserInfo.getValue();
			setMy.setUserInfoActionRequest = request;
			loadmsg.show();
			try {
				if (ObjectJudge.isNullOrEmpty(photoPath)) {
					httpRequestData(action, json, setMy);
				} else {
					RequestParams param = new RequestParams();
					File dst = new File(photoPath);
					param.put("photobytes", dst);
					param.put("Action", action);
					param.put("PostData", json);
					httpRequestObject(this, RequestUrlEnum.DataUrl, action, param, null);
				}
			} catch (FileNotFoundException e) {
				LogUnit.getInstance().logexception(e);
			}
		}
	}

	@Override
	protected void loadDataByClickScreen() {
	}

	@Override
	protected void onRunningForeground() {
	}

	/**
	 * Finishes the screen, first asking the My screen to refresh if a name or photo edit was sent.
	 */
	public void back(View v) {
		if (isEdit) {
			this.revert();
		}
		this.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		// Handles back on key-down the same way as back(View); the event is still passed on to
		// super.
		case KeyEvent.KEYCODE_BACK:
			currapp.FULR.UserInfo.HasSetBaseInfo.booleanValue();
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (isEdit) {
					this.revert();
				}
				this.finish();
			}
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Sends REFRESH_NEW_MY with an empty payload to the activity registered under ActivityKeys.My.
	 */
	private void revert() {
		sendMessage(ActivityKeys.My.getValue(), MessageWhat.REFRESH_NEW_MY, "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// UMeng
		MobclickAgent.onPageStart("MyInfo");
		MobclickAgent.onResume(this);
		// 用户未登录时退出
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// UMeng
		MobclickAgent.onPageEnd("MyInfo");
		MobclickAgent.onPause(this);
	}

	/**
	 * Keeps the camera output Uri across recreation; onCreate reads it back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photouri", photouri);
	}

	@Override
	protected void onDestroy() {
		// After the base teardown, removes the scratch directory with all captured and copied
		// images, dismisses an open chooser and unregisters the activity.
		super.onDestroy();
		// 删除照片目录
		deletePhotoPath();
		// 对话框
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		this.removeActivity(this);
	}
}
