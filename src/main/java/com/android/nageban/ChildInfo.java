/*
 * Lets the user view and edit one child's profile, or enter a new child and either add it to an
 * existing family or create a family with it. init reads the ChildEntity passed in the intent and
 * picks the mode by its ID. For a saved child, each field edit is sent to the server at once. For
 * a new child, edits only update the screen until Save sends everything in one request. Field
 * editors and the photo steps (camera or gallery, downscale, clip) report back through
 * onActivityResult, server replies arrive in RequestDataComplete keyed by action name, and isEdit
 * decides whether leaving returns RESULT_OK.
 */
package com.android.nageban;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.enums.RequestUrlEnum;
import android.slcore.msgbox.MsgTip;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.enties.AddChildActionRequest;
import com.android.nageban.enties.ChildEntity;
import com.android.nageban.enties.FamilyCreateActionRequest;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enties.SetChildBirthdayActionRequest;
import com.android.nageban.enties.SetChildBirthdayMethodResult;
import com.android.nageban.enties.SetChildNameActionRequest;
import com.android.nageban.enties.SetChildNameMethodResult;
import com.android.nageban.enties.SetChildPhotoActionRequest;
import com.android.nageban.enties.SetChildPhotoMethodResult;
import com.android.nageban.enties.SetChildRelationActionRequest;
import com.android.nageban.enties.SetChildRelationMethodResult;
import com.android.nageban.enties.SetChildSexActionRequest;
import com.android.nageban.enties.SetChildSexMethodResult;
import com.android.nageban.enties.SetMyChild;
import com.android.nageban.enums.ImgSelectEntity;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.enums.SexEnum;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.LoadWait;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @ClassName: ChildInfo
 * @Description: 宝宝编辑
 * 
 */
public class ChildInfo extends BaseForActivity<SetMyChild> {

	@Override
	protected void RequestDataBegin(String action, SetMyChild data) {

	}

	/**
	 * Dispatches on the action string that was passed to httpRequestData or httpRequestObject.
	 * Each branch parses the JSON reply into the matching result type. On success it copies the
	 * server's value into the view rather than the locally entered one; otherwise it shows the
	 * server's error message.
	 */
	@Override
	protected void RequestDataComplete(String results, String action,
			SetMyChild data) {
		try {
			if (RequestEnum.SetChildPhoto.getValue().equalsIgnoreCase(action)) {
				SetChildPhotoMethodResult result = BaseGsonEntity
						.FromJson(results, SetChildPhotoMethodResult.class);
				// The photo branch does not set isEdit; onActivityResult sets it before the upload
				// is sent.
				if (result.Success) {
					childEntity.Photo = result.Photo;
					ImageLoader.getInstance().displayImage(
							childEntity.Photo, photo, options);
				} else {
					MsgTip.msgTipByShort(ChildInfo.this, result.ErrorMessage);
				}
			} else if (RequestEnum.SetChildName.getValue().equalsIgnoreCase(
					action)) {
				SetChildNameMethodResult result = BaseGsonEntity
						.FromJson(results, SetChildNameMethodResult.class);
				if (result.Success) {
					// Marks that the saved child changed, so back and the back key return
					// RESULT_OK to the caller.
					isEdit = true;
					name.setText(result.Name);
				} else {
					MsgTip.msgTipByShort(ChildInfo.this, result.ErrorMessage);
				}
			} else if (RequestEnum.SetChildSex.getValue().equalsIgnoreCase(
					action)) {
				SetChildSexMethodResult result = BaseGsonEntity
						.FromJson(results, SetChildSexMethodResult.class);
				if (result.Success) {
					isEdit = true;
					// The server returns the sex as a numeric value, which SexEnum turns back into
					// its display text.
					sex.setText(SexEnum.getEnumByValue(result.Sex).getDes());
				} else {
					MsgTip.msgTipByShort(ChildInfo.this, result.ErrorMessage);
				}
			} else if (RequestEnum.SetChildBirthday.getValue().equalsIgnoreCase(
					action)) {
				SetChildBirthdayMethodResult result = BaseGsonEntity
						.FromJson(results, SetChildBirthdayMethodResult.class);
				if (result.Success) {
					isEdit = true;
					birthday.setText(result.Birthday);
				} else {
					MsgTip.msgTipByShort(ChildInfo.this, result.ErrorMessage);
				}
			} else if (RequestEnum.SetChildRelation.getValue()
					.equalsIgnoreCase(action)) {
				SetChildRelationMethodResult result = BaseGsonEntity
						.FromJson(results, SetChildRelationMethodResult.class);
				if (result.Success) {
					isEdit = true;
					relation.setText(result.Relation);
				} else {
					MsgTip.msgTipByShort(ChildInfo.this, result.ErrorMessage);
				}
			}else if (RequestEnum.AddChild.getValue().equalsIgnoreCase(action)) {
				MethodResult result = BaseGsonEntity.FromJson(results,
						MethodResult.class);
				// After a successful add, the screen that opened this one receives RESULT_OK.
				if (result.Success) {
					Intent _intent = new Intent();
					ChildInfo.this.setResult(RESULT_OK, _intent);
					finish();
				} else {
					MsgTip.msgTipByShort(ChildInfo.this, result.ErrorMessage);
				}
			} else if (RequestEnum.FamilyCreate.getValue()
					.equalsIgnoreCase(action)) {
				MethodResult result = BaseGsonEntity.FromJson(
						results, MethodResult.class);
				// Creating a family replaces this screen with MyFamily instead of returning a
				// result.
				if (result.Success) {
					Intent _intent = new Intent(getApplicationContext(),
							MyFamily.class);
					startActivity(_intent);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					finish();
				} else {
					MsgTip.msgTipByShort(ChildInfo.this, result.ErrorMessage);
				}
			}
		} catch (Exception ex) {
			// Any parse or view failure is only logged; the finally block still closes the loading
			// dialog, so it does not stay up after a reply.
			LogUnit.getInstance().logexception(ex);					
		} finally {
			loadmsg.dismiss();
		}
	}

	@Override
	protected void RequestDataError(String results, String action,
			SetMyChild data) {
		// On a request error the only action is closing the loading dialog; no message is shown
		// here.
		loadmsg.dismiss();
	}

	@Override
	protected void loadDataByClickScreen() {

	}

	@Override
	protected void onRunningForeground() {

	}

	/**
	 * Application object; its FULR field supplies the logged-in user's ID, the HasFamily flag and
	 * the city list.
	 */
	private MAApplication currapp = null;
	private LoadWait loadmsg = null;
	private TextView title; // 标题
	private TextView save; // 保存
	private ImageView photo; // 头像
	private ImageView photo_arrow; // 箭头
	private ImageView name_arrow; // 姓名箭头
	private ImageView sex_arrow; // 性别箭头
	private ImageView birthday_arrow; // 生日箭头
	private TextView name; // 姓名
	private LinearLayout child_photo; // 图像布局
	private LinearLayout child_name; // 姓名布局
	private LinearLayout child_sex; // 性别布局
	private LinearLayout child_birthday; // 生日布局
	private LinearLayout child_relation; // 与宝宝关系
	private LinearLayout layout_city; // 城市布局
	private TextView sex; // 性别
	private TextView birthday; // 生日
	private TextView relation; // 与宝宝关系
	private TextView city; // 城市名称
	/**
	 * Child being shown, taken from the intent; an ID greater than zero means a saved child,
	 * otherwise a new one.
	 */
	private ChildEntity childEntity = null;  
	private DisplayImageOptions options = null;
	private ImgSelectEntity imgentity = null;
	private Dialog dialog = null;
	private DatePickerDialog dateDialog = null;

	private LinearLayout photo_show; // 大头像点击区域
	// 全局变量
	private final int INT_CHILD_NAME = 10; // 宝宝名字
	private final int INT_CHILD_SEX = 20; // 宝宝性别
	private final int INT_CHILD_RELATION = 30; // 宝宝关系
	private final int INT_INFO_PHOTO = 40; //宝宝头像
	/**
	 * Set once a saved child has been changed, and read by back and onKeyDown.
	 */
	private Boolean isEdit = false;	
	
	/**
	 * Request codes for the camera and the gallery picker; both results go through buildPhoto and
	 * then ClipPhoto.
	 */
	private final int TAKE_BIG_PICTURE = 1;
	private final int CHOOSE_BIG_PICTURE = 2;
	/**
	 * Root and relative photo directory, filled by buildPhotoPath; the relative part is wrapped in
	 * slashes so plain concatenation forms a path.
	 */
	private String SDCARD_ROOT_PATH = "";
	private String SAVE_PATH_IN_SDCARD = "";
	private String imgsuffix = ".jpg";
	/**
	 * Camera target file, set before the camera starts and read back when it returns; for the
	 * gallery it is replaced by the picked item's URI.
	 */
	private Uri photouri = null;
	/**
	 * Local file of the clipped photo for a new child; empty until ClipPhoto returns, and once set
	 * Save uploads it with the request.
	 */
	private String photoPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up after setContentView, and init runs only after that because it
		// writes into them.
		setContentView(R.layout.childinfo);
		addCurrActivity(this);
		currapp = (MAApplication) getApplication();
		loadmsg = new LoadWait(this, getString(R.string.loading_default_text));
		imgentity = new ImgSelectEntity();
		// 获取控件
		child_photo = (LinearLayout) findViewById(R.id.child_info_photo);
		child_name = (LinearLayout) findViewById(R.id.child_info_name);
		child_sex = (LinearLayout) findViewById(R.id.child_info_sex);
		child_birthday = (LinearLayout) findViewById(R.id.child_info_birthday);
		child_relation = (LinearLayout) findViewById(R.id.child_info_relation);
		layout_city = (LinearLayout) findViewById(R.id.layout_city);
		title = (TextView) findViewById(R.id.childinfo_title);
		save = (TextView) findViewById(R.id.childinfo_save);
		photo = (ImageView) findViewById(R.id.child_photo);
		name = (TextView) findViewById(R.id.child_name);
		sex = (TextView) findViewById(R.id.child_sex);
		birthday = (TextView) findViewById(R.id.child_birthday);
		relation = (TextView) findViewById(R.id.child_relation);
		city = (TextView) findViewById(R.id.from_city);
		photo_arrow = (ImageView) findViewById(R.id.child_photo_rightarrow);
		name_arrow = (ImageView) findViewById(R.id.child_name_rightarrow);
		sex_arrow = (ImageView) findViewById(R.id.child_sex_rightarrow);
		birthday_arrow = (ImageView) findViewById(R.id.child_birthday_rightarrow);
		
		//大头像
		photo_show = (LinearLayout) findViewById(R.id.photo_show);
		// The large photo area is clickable in every mode, unlike the rows that init binds.
		photo_show.setOnClickListener(onClick);
		
		init();
		super.onCreate(savedInstanceState);
	}

	/*
	 * 初始化数据
	 */
	private void init() {
		// The caller passes a ChildEntity under "CHILDINFO"; its ID is read at once to choose the
		// mode.
		childEntity = (ChildEntity) getIntent().getSerializableExtra("CHILDINFO");
		if (childEntity.ID > 0) {
			ImageLoader.getInstance().displayImage(childEntity.Photo, photo,options);
			name.setText(childEntity.Name);
			sex.setText(SexEnum.getEnumByValue(childEntity.Sex).getDes());
			birthday.setText(childEntity.Birthday);
			relation.setText(childEntity.Ref);
			
			// Only the child's owner can edit photo, name, sex and birthday. Other users get no
			// listeners on those rows, and the arrows that hint at editing are hidden.
			if(childEntity.OwnerId != currapp.FULR.UserInfo.ID){
				photo_arrow.setVisibility(View.GONE);
				name_arrow.setVisibility(View.GONE);
				sex_arrow.setVisibility(View.GONE);
				birthday_arrow.setVisibility(View.GONE);
			}else{
			     // 绑定点击事件
				child_photo.setOnClickListener(onClick);
				child_name.setOnClickListener(onClick);
				child_sex.setOnClickListener(onClick);
				child_birthday.setOnClickListener(onClick);
			}
			title.setText(R.string.child_info);
			// Save is hidden for a saved child because each change is sent as soon as it is made.
			save.setVisibility(View.GONE);
		} else {
			title.setText(R.string.addchild);
			// Defaults for a new child, so Save always has a sex and a relation even if those
			// editors are never opened.
			sex.setText(SexEnum.Boy.getDes());
			relation.setText("妈妈");
			// 绑定点击事件
			child_photo.setOnClickListener(onClick);
			child_name.setOnClickListener(onClick);
			child_sex.setOnClickListener(onClick);
			child_birthday.setOnClickListener(onClick);
		}
		// 创建家庭才有城市
		if(!currapp.FULR.UserInfo.HasFamily){
			layout_city.setVisibility(View.VISIBLE);
			city.setText(currapp.FULR.CityList.get(0).Name);
		} 
		// 绑定点击事件
		child_relation.setOnClickListener(onClick);
	}

	/*
	 * 点击事件
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 声明Intent
			Intent _intent = new Intent();
			// Branches on the id of the clicked view; each editor receives the current text so it
			// can start from it.
			switch (v.getId()) {
			case R.id.child_info_photo:
				// The item position is passed on: 0 means camera and 1 means gallery in
				// onListItemSelected.
				final String[] arrayPhoto = { "拍照", "相册" };
				dialog = new AlertDialog.Builder(ChildInfo.this)
						.setTitle("修改头像")
						.setItems(arrayPhoto,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int number) {
										onListItemSelected(arrayPhoto[number],
												number);
									}
								}).create();
				dialog.show();
				AlertDialogUtil.getInstance().dialogTitleLineColor(dialog);
				break;
			case R.id.photo_show:
				if(!ObjectJudge.isNullOrEmpty(photoPath)){
				   _intent.putExtra("photo", "file://"+photoPath);	
				} else if(!ObjectJudge.isNullOrEmpty(childEntity.Photo)){
			    	_intent.putExtra("photo", childEntity.Photo);
				}else {
					_intent.putExtra("photo", "drawable://2130837803");
				}
				 _intent.setClass(getApplicationContext(), ShowPhoto.class);
				 startActivityForResult(_intent, 1);
				break;
			case R.id.child_info_name:
				_intent.putExtra("name", name.getText());
				_intent.setClass(getApplicationContext(), NameEdit.class);
				startActivityForResult(_intent, INT_CHILD_NAME);
				break;
			case R.id.child_info_sex:
				// Maps the row text to a numeric value: text equal to the boy description gives
				// Boy, and any other text gives Girl.
				_intent.putExtra("sex",(sex.getText().toString().equals(SexEnum.Boy.getDes())) ? SexEnum.Boy.getValue()
										: SexEnum.Girl.getValue());
				_intent.setClass(getApplicationContext(), SexEdit.class);
				startActivityForResult(_intent, INT_CHILD_SEX);
				break;
			case R.id.child_info_birthday:
				Date date = null;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// An empty birthday opens the picker on today. Otherwise the text is parsed as
					// yyyy-MM-dd, which also accepts unpadded values such as "2015-3-7" written by
					// the date listener.
					if (!ObjectJudge.isNullOrEmpty(birthday.getText()
							.toString().trim())) {
						date = sdf.parse(birthday.getText().toString());
					} else {
						date = new Date();
					}
				} catch (ParseException parseErro) {
					LogUnit.getInstance().logexception(parseErro);
				}
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// The picker starts at the calendar's date and reports the chosen one to
				// datePicker.
				dateDialog = AlertDialogUtil.getInstance().makeDatePicker(
						ChildInfo.this, datePicker, calendar,
						getResources().getDrawable(R.drawable.titlebg));
				dateDialog.show();
				AlertDialogUtil.getInstance().dialogTitleLineColor(dateDialog);
				break;
			case R.id.child_info_relation:
				_intent.putExtra("relation",relation.getText());
				_intent.setClass(getApplicationContext(), ChildRelation.class);
				startActivityForResult(_intent, INT_CHILD_RELATION);
				break;
			}
		}
	};

	/**
	 * 日期选择监听器
	 */
	private DatePickerDialog.OnDateSetListener datePicker = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			// For a saved child the date goes to the server, and the text changes only when the
			// reply arrives. For a new child it is simply written into the view for Save.
			if (childEntity.ID > 0) {
				// DatePicker months are zero-based, hence the +1; for 7 March 2015 the values
				// 2015, 2 and 7 give "2015-3-7", without zero padding.
				String mbirthday = String.format("%s-%s-%s", year,
						(monthOfYear + 1), dayOfMonth);
				if (!birthday.getText().equals(mbirthday)) {
					loadmsg.show();
					SetChildBirthdayActionRequest request = new SetChildBirthdayActionRequest();
					request.ChildId = childEntity.ID;
					request.Birthday = String.format("%s-%s-%s", year,
							(monthOfYear + 1), dayOfMonth);
					request.ParentId = currapp.FULR.UserInfo.ID;
					String json = BaseGsonEntity.ToJson(request);
					String action = RequestEnum.SetChildBirthday.getValue();
					SetMyChild setMyChild = new SetMyChild();
					setMyChild.setChildBirthdayRequest = request;
					httpRequestData(action, json, setMyChild);
				}
			} else {
				birthday.setText(String.format("%s-%s-%s", year,
						(monthOfYear + 1), dayOfMonth));
			}
		}
	};
	
	/**
     * 弹出框点击菜单事件
     * 
     * @param value
     * @param number
     */
	public void onListItemSelected(String value, int number) {
		//初始化photo_path
		buildPhotoPath();
		// The directory is prepared first because both branches depend on it. The camera writes
		// straight into a new UUID-named .jpg there, and the gallery copy is made later in
		// onActivityResult from the same directory fields.
		if (number == 0) {
			// 启动拍照,并保存到临时文件
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File out = new File(String.format("%s%s",SDCARD_ROOT_PATH,SAVE_PATH_IN_SDCARD), String.format("%s%s",GlobalUtils.getUUID(), imgsuffix));
			// Kept in a field because the camera's result intent is not read for the file;
			// onActivityResult uses this URI instead.
			photouri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
			startActivityForResult(intent, TAKE_BIG_PICTURE);

		} else if (number == 1) {
			// 打开系统相册
			Intent getImage = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Limits the picker to images; the chosen item's URI comes back as the result intent's
			// data.
			getImage.setType("image/*");
			startActivityForResult(getImage, CHOOSE_BIG_PICTURE);

		}
	}

	/**
	 * 创建图片保存的目录
	 */
	private void buildPhotoPath() {
		// Joins the root with the photo directory name and creates the directory tree if it is
		// absent. For example, "abc" becomes "/abc/" when both checks report no leading and no
		// trailing slash.
		SDCARD_ROOT_PATH = FileUtils.getInstance().getRootDirPath();
		SAVE_PATH_IN_SDCARD = getString(R.string.takephotodirectory);
		if (!ObjectJudge.isContainerThisCharByInitials(SAVE_PATH_IN_SDCARD, "/"))
			SAVE_PATH_IN_SDCARD = "/" + SAVE_PATH_IN_SDCARD;
		if (!ObjectJudge.isContainerThisCharByEnd(SAVE_PATH_IN_SDCARD, "/"))
			SAVE_PATH_IN_SDCARD += "/";
		File filedir = new File(String.format("%s%s", SDCARD_ROOT_PATH,SAVE_PATH_IN_SDCARD));
		if (!filedir.exists()) {
			filedir.mkdirs();
		}

	}
	
	private void deletePhotoPath(){
		// Rebuilds the same directory path as buildPhotoPath and deletes the whole directory,
		// removing camera shots and gallery copies left by this screen.
		SDCARD_ROOT_PATH = FileUtils.getInstance().getRootDirPath();
		SAVE_PATH_IN_SDCARD = getString(R.string.takephotodirectory);
		if (!ObjectJudge.isContainerThisCharByInitials(SAVE_PATH_IN_SDCARD, "/"))
			SAVE_PATH_IN_SDCARD = "/" + SAVE_PATH_IN_SDCARD;
		if (!ObjectJudge.isContainerThisCharByEnd(SAVE_PATH_IN_SDCARD, "/"))
			SAVE_PATH_IN_SDCARD += "/";
		File filedir = new File(String.format("%s%s", SDCARD_ROOT_PATH,SAVE_PATH_IN_SDCARD));
		if (filedir.exists()) {
			FileUtils.getInstance().deleteFileOrDir(String.format("%s%s", SDCARD_ROOT_PATH,SAVE_PATH_IN_SDCARD));
		}
	}

	// 保存宝宝信息
	public void Save(View v) {
		// Name and birthday must be non-blank after trimming; sex and relation always have text
		// from init.
		if (name.getText().toString().trim().equals("")) {
			MsgTip.msgTipByShort(this, "孩子姓名不能为空.");
		} else if (birthday.getText().toString().trim().equals("")) {
			MsgTip.msgTipByShort(this, "孩子生日不能为空.");
		} else {
			// A user who already has a family adds the child under the FamilyCode carried by the
			// passed entity; any other user creates a family with this child.
			if(currapp.FULR.UserInfo.HasFamily){
				// 添加宝宝
				AddChildActionRequest request = new AddChildActionRequest();
				request.FamilyCode = childEntity.FamilyCode;
				request.ParentId = currapp.FULR.UserInfo.ID;
				request.Name = name.getText().toString();
				request.Sex = (sex.getText().toString().equals(SexEnum.Boy.getDes())) ? SexEnum.Boy.getValue(): SexEnum.Girl.getValue();
				request.Birthday = birthday.getText().toString();
				request.Ref = relation.getText().toString();
				SetMyChild setMyChild = new SetMyChild();
				String json = BaseGsonEntity.ToJson(request);
				String action = RequestEnum.AddChild.getValue();
				setMyChild.addChildActionRequest = request;
				loadmsg.show();
				try {
					// Without a clipped photo the request goes as plain JSON. With one, it is sent
					// as a multipart form holding the file under "photobytes", plus the action
					// name and the same JSON under "PostData". Either way the reply reaches
					// RequestDataComplete under the same action.
					if(ObjectJudge.isNullOrEmpty(photoPath)){
					   httpRequestData(action, json, setMyChild);	
					}else{
					  RequestParams param = new RequestParams();
					  File dst = new File(photoPath);
					  param.put("photobytes", dst);
					  param.put("Action", action);
					  param.put("PostData", json);
					  httpRequestObject(this, RequestUrlEnum.DataUrl, action, param,null);
					}
				} catch (FileNotFoundException e) {
					LogUnit.getInstance().logexception(e);
				}
			}else{
				// 家庭创建
				FamilyCreateActionRequest request = new FamilyCreateActionRequest();
				request.Name = name.getText().toString();
				request.Birthday = birthday.getText().toString();
				request.Sex = (sex.getText().toString().equals(SexEnum.Boy.getDes())) ? SexEnum.Boy.getValue():SexEnum.Girl.getValue();
				request.Reference = relation.getText().toString();
				request.UserId = currapp.FULR.UserInfo.ID;
				// Uses the same first city that init displayed.
				request.CityId = Integer.valueOf(currapp.FULR.CityList.get(0).Id);
				SetMyChild setMyChild = new SetMyChild();
				String json = BaseGsonEntity.ToJson(request);
				String action = RequestEnum.FamilyCreate.getValue();
				setMyChild.familyCreateActionRequest = request;
				loadmsg.show();
				try {
					if(ObjectJudge.isNullOrEmpty(photoPath)){
						 httpRequestData(action, json, setMyChild);	
					}else{
						  RequestParams param = new RequestParams();
						  File dst = new File(photoPath);
						  param.put("photobytes", dst);
						  param.put("Action", action);
						  param.put("PostData", json);
						  httpRequestObject(this, RequestUrlEnum.DataUrl, action, param,null);
					}
				} catch (FileNotFoundException e) {
                    LogUnit.getInstance().logexception(e);
				}
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result from the image review screen only closes that screen.
		if(requestCode == PariKeys.Constants.REVIEW_IMAGE_RESULT_TAG){
			finishActivity(PariKeys.Constants.REVIEW_IMAGE_RESULT_TAG);
		}
		else if (resultCode == RESULT_OK) {
			// 头像
			if (requestCode == TAKE_BIG_PICTURE) {
				try {
					buildPhoto(1, photouri, photouri.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent _intent = new Intent(getApplicationContext(),
						ClipPhoto.class);
				_intent.putExtra("path", photouri.getPath());
				startActivityForResult(_intent, INT_INFO_PHOTO);
			} else if (requestCode == CHOOSE_BIG_PICTURE) {
				// Gallery result: the picked image is decoded from its content URI and written to
				// a new UUID-named .jpg in the directory buildPhotoPath set up, so ClipPhoto
				// always gets a plain file path.
				photouri = data.getData();
				String path = String.format("%s%s%s%s", SDCARD_ROOT_PATH,
						SAVE_PATH_IN_SDCARD, GlobalUtils.getUUID(), imgsuffix);
				try {
					File dir = new File(path);
					if (!dir.exists()) {
						dir.createNewFile();
					}
					buildPhoto(2, photouri, path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent _intent = new Intent(getApplicationContext(),
						ClipPhoto.class);
				_intent.putExtra("path", path);
				startActivityForResult(_intent, INT_INFO_PHOTO);
			}
		} else {
			// Any other result, including a cancel, lands here. The loading dialog is shown first,
			// and each branch that sends nothing closes it again. For example, leaving NameEdit
			// with result code 0 matches none of the constants, so the dialog is dismissed at
			// once.
			loadmsg.show();
			SetMyChild setMyChild = new SetMyChild();
			// For a saved child, each editor result becomes a server request; for a new child, the
			// returned value only updates the view for Save.
			if (childEntity.ID > 0) {				
				if (resultCode == INT_CHILD_NAME) {
					SetChildNameActionRequest request = new SetChildNameActionRequest();
					request.ChildId = childEntity.ID;
					request.Name = data.getStringExtra("name");
					request.ParentId = currapp.FULR.UserInfo.ID;
					String json = BaseGsonEntity.ToJson(request);
					String action = RequestEnum.SetChildName.getValue();
					setMyChild.setChildNameRequest = request;
					httpRequestData(action, json, setMyChild);
				} else if (resultCode == INT_CHILD_SEX) {
					SetChildSexActionRequest request = new SetChildSexActionRequest();
					request.ChildId = childEntity.ID;
					// -1 is the default when the editor sent no sex value.
					request.Sex = data.getIntExtra("sex", -1);
					request.UserId = currapp.FULR.UserInfo.ID;
					String json = BaseGsonEntity.ToJson(request);
					String action = RequestEnum.SetChildSex.getValue();
					setMyChild.setChildSexRequest = request;
					httpRequestData(action, json, setMyChild);
				} else if (resultCode == INT_CHILD_RELATION) {
					SetChildRelationActionRequest request = new SetChildRelationActionRequest();
					request.ChildId = childEntity.ID;
					request.Relation = data.getStringExtra("relation");
					request.UserId = currapp.FULR.UserInfo.ID;
					String json = BaseGsonEntity.ToJson(request);
					String action = RequestEnum.SetChildRelation.getValue();
					setMyChild.setChildRelationRequest = request;
					httpRequestData(action, json, setMyChild);
				} else if(resultCode == INT_INFO_PHOTO){
					// isEdit is set before the upload starts, so leaving returns RESULT_OK even if
					// the server then rejects the photo.
					isEdit =true;
					if(!ObjectJudge.isNullOrEmpty(data.getStringExtra("path"))){
						try{
						    File dst = new File(data.getStringExtra("path"));
						    RequestParams param = new RequestParams();
						    String action = RequestEnum.SetChildPhoto.getValue();
						    SetChildPhotoActionRequest requestentity = new SetChildPhotoActionRequest();
						    requestentity.ParentId = currapp.FULR.UserInfo.ID;
						    requestentity.ChildId = childEntity.ID;
						    String json = BaseGsonEntity.ToJson(requestentity);
						    param.put("photobytes", dst);
						    param.put("Action", action);
						    param.put("PostData", json);
						   httpRequestObject(this, RequestUrlEnum.DataUrl, action, param,null);
						}catch(Exception ex){
							 LogUnit.getInstance().logexception(ex);
							 loadmsg.dismiss();
						}
					}else {
						loadmsg.dismiss();
					}
				}else {
					loadmsg.dismiss();
				}
			} else {
				// Nothing is sent for a new child, so the dialog is closed straight away.
				loadmsg.dismiss();
				if (resultCode == INT_CHILD_NAME) {
					name.setText(data.getStringExtra("name"));
				} else if (resultCode == INT_CHILD_SEX) {
					sex.setText(SexEnum.getEnumByValue(data.getIntExtra("sex", -1)).getDes());
				} else if (resultCode == INT_CHILD_RELATION) {
					relation.setText(data.getStringExtra("relation"));
				}else if(resultCode == INT_INFO_PHOTO){
					photoPath = data.getStringExtra("path");
					if(!ObjectJudge.isNullOrEmpty(photoPath)){
						ImageLoader.getInstance().displayImage("file://"+ photoPath, photo,options);
					}
				}
			}
		}
	}

	/**
	 * 图片做处理
	 */
	private void buildPhoto(int typeid, Uri imgUri, String path) {
		try {
			Bitmap bm = null;
			// Type 1 decodes from the file path (camera) and type 2 from the content URI
			// (gallery); both are scaled to fit 480 by 854.
			if (typeid == 1) {
				bm = PictureUtil.getSmallBitmap(path, 480, 854);
			} else if (typeid == 2) {
				bm = PictureUtil.getSmallBitmap(getApplication(), imgUri, 480,
						854);
			}
			// The decoded bitmap overwrites the file at path as a JPEG at quality 40; the stream
			// is closed in finally even if compress throws.
			FileOutputStream fos = new FileOutputStream(new File(path));
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 返回
	public void back(View v) {
		// Returns RESULT_OK only if a saved child was changed, so the caller can tell whether to
		// reload.
		if (isEdit) {
			Intent _intent = new Intent();
			setResult(RESULT_OK, _intent);
		} 	
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses the same result rule as back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isEdit) {
				Intent _intent = new Intent();
				setResult(RESULT_OK, _intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChildInfo");
		MobclickAgent.onResume(this);
		// A user ID of 0 means no user is logged in, so the app goes through logout.
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp,
					LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page and session tracking for the analytics library, paired with the calls in onResume.
		MobclickAgent.onPageEnd("ChildInfo");
		MobclickAgent.onPause(this);
	}
	
    @Override
   	protected void onDestroy() {
   		super.onDestroy();
   		// Removes the temporary photo directory, then closes any dialog still showing so it is not
   		// left attached to the finished activity.
   		deletePhotoPath();
   		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		if (dateDialog != null && dateDialog.isShowing()) {
			dateDialog.dismiss();
			dateDialog = null;
		}
   		removeActivity(this);
   	}
}
