/*
 * Lets the user take a camera photo or pick and square-crop a gallery image, then either uploads
 * it as the user's or a child's photo or hands the file details back to the calling activity.
 * Button clicks start external camera, gallery or crop activities whose results all come back
 * through onActivityResult, keyed by request code. Because each result arrives in a later
 * callback, photouri and IMAGE_FILENAME carry the target file between the launch and its result.
 * The "Action" and "ChildID" intent extras decide whether to upload and which request to send. The
 * server reply is handled in RequestDataComplete, which returns the new "Photo" value with result
 * code INT_PHOTO.
 */
package com.android.nageban;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.slcore.BaseForActivity;
import android.slcore.FileUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.enums.RequestUrlEnum;
import android.slcore.msgbox.MsgTip;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.nageban.enties.SetChildPhotoActionRequest;
import com.android.nageban.enties.SetChildPhotoMethodResult;
import com.android.nageban.enties.SetMy;
import com.android.nageban.enties.SetMyPhotoActionMethodResult;
import com.android.nageban.enties.SetMyPhotoActionRequest;
import com.android.nageban.enums.ImgSelectEntity;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PariKeys;
import com.android.nageban.utils.PublicObject;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePhoto extends BaseForActivity<SetMy> {
	
	/**
	 * Set to this activity in onCreate.
	 */
	public TakePhoto instance=null;
	private LoadWait loadingview=null;
	private MAApplication currapp=null;
	private TextView btntakepicture,cancel,btnphone;
	
	/**
	 * Replaced in init by the "Action" extra; only "MyPhoto" and "ChildPhoto" lead to an upload or
	 * a request.
	 */
	private String Action="";
	/**
	 * Stays -1 when the extra is absent; only values above 0 count as a child to upload for.
	 */
	private int ChildID=-1;
	
	/**
	 * Request codes that onActivityResult switches on to tell the camera, gallery and crop results
	 * apart.
	 */
	private final int TAKE_BIG_PICTURE =1,CROP_BIG_PICTURE=3,CHOOSE_BIG_PICTURE=5,CHOOSE_BIG_PICTURE_CROP=6;
	/**
	 * Filled by buildPhotoPath; SAVE_PATH_IN_SDCARD always starts and ends with "/", so root +
	 * save path + file name joins into a valid path.
	 */
	private String SDCARD_ROOT_PATH="",SAVE_PATH_IN_SDCARD ="";
	/**
	 * IMAGE_FILENAME holds the base name without imgsuffix; the suffix is appended wherever a file
	 * is named.
	 */
	private String imgsuffix=".jpg",IMAGE_FILENAME="";
	/**
	 * Output file handed to the camera or crop activity, read back when its result arrives.
	 */
	private Uri photouri =null;
	
	/**
	 * Result code set on both return paths to the caller: the local hand-back and the successful
	 * upload.
	 */
	private final int INT_PHOTO =40;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.takephoto);
		
		this.addCurrActivity(this);
		
		cancel=(TextView)findViewById(R.id.photo_cancel);
		cancel.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				finish();
			} 
		}); 
		
		instance=this;
		currapp=(MAApplication)this.getApplication();
		
		loadingview=new LoadWait(this,this.getString(R.string.waiting));
		
		// Must run before the buttons are used, since their click handlers build output files from
		// these paths and need the directory to exist.
		this.buildPhotoPath();
		
		this.takingPictures();
		this.photoChoose();
		
		// Reads the intent extras that onActivityResult and uploadPhotoRequest later compare
		// against.
		init();
		
		super.onCreate(savedInstanceState);
	}
	
	private void init(){
		Intent _intent = this.getIntent();
		Action=_intent.getStringExtra("Action");
		ChildID= _intent.getIntExtra("ChildID", -1);
		
	}
	
	/**
	 * 拍照
	 */
	private void takingPictures(){
		btntakepicture=(TextView)this.findViewById(R.id.btntakepicture);
		btntakepicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Timestamped name, a 17-digit string plus ".jpg", so each capture gets its own
				// file in the save directory.
				File out = new File(SDCARD_ROOT_PATH + SAVE_PATH_IN_SDCARD, getFileNameByTime()+imgsuffix);
				// Kept in the field because the camera writes to this file and only the request
				// code comes back.
				photouri = Uri.fromFile(out);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
				startActivityForResult(intent, TAKE_BIG_PICTURE);
			}
		});
	}
	
	/**
	 * 相册选择
	 */
	private void photoChoose(){
		btnphone=(TextView)this.findViewById(R.id.btnphone);
		btnphone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_PICK on external images; the chosen image's content Uri comes back in
				// data.getData().
				Intent getImage = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				getImage.setType("image/*");
				startActivityForResult(getImage, CHOOSE_BIG_PICTURE);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// This code is handled before the result check so it is answered whatever the resultCode.
		if(requestCode==PariKeys.Constants.REVIEW_IMAGE_RESULT_TAG)
			this.finishActivity(PariKeys.Constants.REVIEW_IMAGE_RESULT_TAG);
		else{
			// Cancelled or failed results are ignored and the activity stays open.
			if(resultCode==RESULT_OK){ 
				switch(requestCode){
				case TAKE_BIG_PICTURE:
				{
					// Recovers the base name of the file the camera wrote, e.g.
					// ".../photos/123.jpg" gives "123". ClipPhoto is opened with plain
					// startActivity, so no result from it returns here.
					IMAGE_FILENAME=this.getFileNameByUri(photouri);
					
					Intent _intent = new Intent(this.getApplicationContext(),ClipPhoto.class);
					this.startActivity(_intent);
					break;
				}
				case CROP_BIG_PICTURE:
				case CHOOSE_BIG_PICTURE_CROP:
					// The crop wrote to photouri, whose file is IMAGE_FILENAME + imgsuffix in the
					// save directory, the same file the entity names below.
					Uri imguri=photouri;
					if((imguri!=null)&&ObjectJudge.isHasSdcard()){
						ImgSelectEntity imgentity=this.imagePrepare();
						imgentity.BigImgName=IMAGE_FILENAME+imgsuffix;
						imgentity.ImagePath=SDCARD_ROOT_PATH + SAVE_PATH_IN_SDCARD;
						
						// Uploads directly for a child with a positive id, or for the user's own
						// photo once base info is set. Otherwise, e.g. "ChildPhoto" with ChildID
						// -1, the file details go back to the caller to handle.
						boolean IsPublic=(Action.equals("ChildPhoto")&&ChildID>0)||(Action.equals("MyPhoto")&&currapp.FULR.UserInfo.HasSetBaseInfo);
						if(IsPublic){
							this.uploadPhotoRequest(imgentity);
						}
						else{
							Intent _intent = new Intent();
							_intent.putExtra("PhotoUri", photouri.toString());
							_intent.putExtra("BigImgName", imgentity.BigImgName);
							_intent.putExtra("ImagePath", imgentity.ImagePath);
							setResult(INT_PHOTO,_intent);
							finish();
						}
					}
					break;
					
				case CHOOSE_BIG_PICTURE:
					if(data!=null){
						Uri sourceuri = data.getData();
						
						// A new timestamped file is the crop target, so the picked gallery image
						// is not overwritten.
						IMAGE_FILENAME=this.getFileNameByTime();
						photouri=Uri.fromFile(new File(SDCARD_ROOT_PATH + SAVE_PATH_IN_SDCARD, IMAGE_FILENAME+imgsuffix));
						// Square 480x480 crop whose result returns as CHOOSE_BIG_PICTURE_CROP.
						this.cropImageUri(sourceuri,photouri, 480, 480, CHOOSE_BIG_PICTURE_CROP);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Sends the cropped file as a multipart request. If the file is missing, nothing is sent and
	 * the activity stays open. On an exception the loading view is dismissed and the error logged;
	 * replies arrive in RequestDataComplete, keyed by the action name passed here.
	 */
	private void uploadPhotoRequest(ImgSelectEntity imgEntity){
		try{
			if(loadingview!=null)
				loadingview.setLoadText("上传中,请稍候");
			File dst = new File(imgEntity.ImagePath,imgEntity.BigImgName);
			RequestParams param =new RequestParams();
			
			if(dst.exists()){
				if(Action.equals("MyPhoto")){
					String action=RequestEnum.SetMyPhoto.getValue();
					SetMyPhotoActionRequest requestentity=new SetMyPhotoActionRequest();
					requestentity.UserId=currapp.FULR.UserInfo.ID;
					
					String json=BaseGsonEntity.ToJson(requestentity);
					// The image goes as a file part; "Action" names the server method and
					// "PostData" carries the ids as JSON.
					param.put("photobytes",dst);
					param.put("Action", action);
					param.put("PostData", json);
					httpRequestObject(this,RequestUrlEnum.DataUrl,action, param, null);
				}
				else if(Action.equals("ChildPhoto")){
					String action=RequestEnum.SetChildPhoto.getValue();
					SetChildPhotoActionRequest requestentity=new SetChildPhotoActionRequest();
					requestentity.ParentId=currapp.FULR.UserInfo.ID;
					requestentity.ChildId=ChildID;
					
					String json=BaseGsonEntity.ToJson(requestentity);
					
					param.put("photobytes",dst);
					param.put("Action", action);
					param.put("PostData", json);
					httpRequestObject(this,RequestUrlEnum.DataUrl,action, param, null);
				}
			}
		} catch (Exception ex) {
            if (loadingview != null)
            	loadingview.dismiss();
            LogUnit.getInstance().logexception(ex);
        }
	}
	
	/**
	 * Create a path where we will place our private file on external
     * storage.
	 */
	private void buildPhotoPath(){
		// A resource value of "photos" or "/photos" both become "/photos/", which is appended to
		// the root directory path.
		SDCARD_ROOT_PATH=FileUtils.getInstance().getRootDirPath();
		
		SAVE_PATH_IN_SDCARD=this.getString(R.string.takephotodirectory);
		
		if(!ObjectJudge.isContainerThisCharByInitials(SAVE_PATH_IN_SDCARD,"/"))
			SAVE_PATH_IN_SDCARD="/"+SAVE_PATH_IN_SDCARD;
		if(!ObjectJudge.isContainerThisCharByEnd(SAVE_PATH_IN_SDCARD,"/"))
			SAVE_PATH_IN_SDCARD+="/";
		
		File dir = new File(SDCARD_ROOT_PATH+ SAVE_PATH_IN_SDCARD);
        // mkdirs also creates missing parent directories.
        if (!dir.exists())
        	dir.mkdirs();
	}
	
	/**
	 * 用于截取一个图片
	 *  
	 * @param uri
	 *            图片的url
	 * @param outputX
	 *            裁剪的区域的x值
	 * @param outputY
	 *            裁剪的区域的y值
	 * @param requestCode
	 *            裁剪后intent返回码
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Writes the crop back into the source uri itself and sets no aspect extras, so the crop
		// box is free-form.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 刚开始装载的文件是什么状态
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("outputX", outputX);//输出是X方向的像素
		intent.putExtra("outputY", outputY);//输出是y方向的像素
		intent.putExtra("scale", true);

		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//output会存放到我们建立的uri中
		intent.putExtra("return-data", false);
		// outputFormat是输出的格式，有JPEG,PNG,WEBP
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		intent.putExtra("noFaceDetection", true); 

		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Unlike the four-argument form, locks the crop to 1:1 and writes to a separate output uri.
	 */
	private void cropImageUri(Uri uri,Uri outUrl, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 刚开始装载的文件是什么状态
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);//输出是X方向的像素
		intent.putExtra("outputY", outputY);//输出是y方向的像素
		intent.putExtra("scale", true);

		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUrl);//output会存放到我们建立的uri中
		intent.putExtra("return-data", false);
		// outputFormat是输出的格式，有JPEG,PNG,WEBP
		intent.putExtra("outputFormat", "JPEG"); 
		intent.putExtra("noFaceDetection", true); 

		startActivityForResult(intent, requestCode);
	}
	
	private String getFileNameByUri(Uri uri){
		String path=uri.getPath();
		// Takes the last path segment and strips the final extension: "a.b.jpg" gives "a.b", "img"
		// stays "img".
		String lastname=path.substring(path.lastIndexOf("/")+1);
		if(lastname.indexOf(".")>=0){
			lastname=lastname.substring(0, lastname.lastIndexOf("."));
		}
		return lastname;
	}
	
	// 使用系统当前日期加以调整作为图片名称 
	private String getFileNameByTime(){
		// Millisecond precision, so two calls within the same millisecond produce the same name.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyyMMddHHmmssSSS");
		return timeStampFormat.format(new Date());
	}
	
	private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        try {
            // Returns null when the uri cannot be opened; decodeStream also yields null for data
            // it cannot decode.
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
	
	private String getImagePath(String filename){
		// For example root + "/photos/" + "123" + ".jpg".
		return SDCARD_ROOT_PATH + SAVE_PATH_IN_SDCARD+filename+imgsuffix;
	}
	
	private ImgSelectEntity imagePrepare(){
		ImgSelectEntity imgentity=new ImgSelectEntity();
		
		imgentity.SaveImgDir=this.getString(R.string.headfilepath);
		// Integer.parseInt throws NumberFormatException if the string resource is not a decimal
		// integer.
		imgentity.ThumbWidth=Integer.parseInt(getString(R.string.msgimgwidth));
		imgentity.ThumbHeight=Integer.parseInt(getString(R.string.msgimgheight));
		return imgentity;
	}
	
	private void saveBitmapToSDCard(Bitmap bmp,String savedir,String filename,int imgquality){
		try{
			File f = new File(savedir,filename); 
			// createNewFile leaves an existing file in place; the stream below then truncates and
			// rewrites it.
			f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			// imgquality is the JPEG quality hint, 0 to 100; any error is printed and swallowed.
			bmp.compress(Bitmap.CompressFormat.JPEG, imgquality, out);
			out.flush();
			out.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
    
	protected String getAbsoluteImagePath(Uri uri) {  
        String[] proj = { MediaStore.Images.Media.DATA }; 
        String filePath="";
        // The file path is looked up only below KitKat; on KitKat and later the empty string is
        // returned.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
        {
        	  Cursor cursor = getContentResolver().query(uri, proj, null, null, null); 
              int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
              cursor.moveToFirst(); 
              filePath=cursor.getString(column_index);
              cursor.close();
        }
        return filePath; 
      } 

    public void fileChannelCopy(File from,File to) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel fli=null;
        FileChannel flo=null;
        try {
            fi = new FileInputStream(from);
            fo = new FileOutputStream(to);
            fli = fi.getChannel();
            flo = fo.getChannel();
            // Copies the whole source channel into the destination in one transfer; IO errors are
            // logged, not thrown.
            fli.transferTo(0, fli.size(), flo);// 只进行本地连接通道
        } catch (IOException e) {
        	LogUnit.getInstance().logexception(e);
        } finally {
            try {
				if(fi!=null) fi.close();
				if(fli!=null) fli.close();
				if(fo!=null) fo.close();
				if(flo!=null) flo.close();
			} catch (IOException e) {
				LogUnit.getInstance().logexception(e);
			}
        }
    }
	
	@Override
	protected void RequestDataBegin(String actionName, SetMy obj) {

	}

	@Override
	protected void RequestDataComplete(String response, String actionName,SetMy obj) {
		try{
			// Action names are matched case-insensitively against those sent in
			// uploadPhotoRequest; a failed result shows its ErrorMessage and keeps the activity
			// open.
			if(RequestEnum.SetMyPhoto.getValue().equalsIgnoreCase(actionName)){
				SetMyPhotoActionMethodResult result =BaseGsonEntity.FromJson(response, SetMyPhotoActionMethodResult.class);
				if(result.Success){
					Intent _intent = new Intent();
					_intent.putExtra("Photo", result.Photo);
					setResult(INT_PHOTO,_intent);
					finish();
				}
				else{
					MsgTip.msgTipByShort(this,result.ErrorMessage);
				}
			}
			else if(RequestEnum.SetChildPhoto.getValue().equalsIgnoreCase(actionName)){
				SetChildPhotoMethodResult result =BaseGsonEntity.FromJson(response, SetChildPhotoMethodResult.class);
				if(result.Success){
					Intent _intent = new Intent();
					_intent.putExtra("Photo", result.Photo);
					setResult(INT_PHOTO,_intent);
					finish();
				}
				else{
					MsgTip.msgTipByShort(this,result.ErrorMessage);
				}
			}
		}
		catch(Exception e){
			LogUnit.getInstance().logexception(e);
		}
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event){
        // Any touch event that reaches the activity closes it, so tapping outside the buttons
        // dismisses the screen.
        finish();
    	return super.onTouchEvent(event);
    }

	@Override
	protected void RequestDataError(String response, String actionName,SetMy obj) {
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
		
		MobclickAgent.onPageStart("TakePhoto");
		MobclickAgent.onResume(this);
		
		// A user ID of 0 is taken as not logged in, and the logout flow starts.
		if (currapp.FULR.UserInfo.ID == 0)
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TakePhoto");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addCurrActivity in onCreate.
		this.removeActivity(this);
	}

}
