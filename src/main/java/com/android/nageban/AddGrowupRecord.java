/*
 * Builds a screen for composing a growth record from text, selected children, a visibility flag, a
 * toggle and a row-wrapped grid of photos, then posts it as one multipart request. Photos live in
 * `albums`, whose add tile (an IsDefItem entry) is kept last; every change to `albums` is followed
 * by createAlbums, which rebuilds both the thumbnail grid and the `urls` list that saving uploads.
 * Camera shots come back through onActivityResult and are re-encoded to a file by ImageDealWith,
 * album picks arrive as a message to `_handler`, and the image viewer's result prunes `albums`.
 * saveGrowupRecord sends through the base class, whose RequestDataBegin, Complete and Error
 * callbacks show and dismiss the wait box and close the screen on success.
 */
package com.android.nageban;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.slcore.BaseForActivity;
import android.slcore.FileUtils;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.enums.RequestUrlEnum;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.nageban.enties.ChildEntity;
import com.android.nageban.enties.CreateGrowRecordForFamilyMemberActionRequest;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.AddGrowupShowImageInitData;
import com.android.nageban.passparam.enties.ImageEntity;
import com.android.nageban.passparam.enties.PhotoDirectoriesEntity;
import com.android.nageban.passparam.enties.SelectChildsResult;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.ImageLoadTool;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MenuPanelBox;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.PublicObject;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**添加成长记录**/
public class AddGrowupRecord extends BaseForActivity<Object> implements OnCheckedChangeListener{
	/**可见范围标志[添加成长记录]**/
	private static final int VISIBLE_SCOPE_REQUEST_FLAG=1;
	/**选择孩子标志[添加成长记录]**/
	private static final int SELECT_CHILD_REQUEST_FLAG=2;
	/**拍摄大图**/
	private static final int TAKE_BIG_PICTURE=3;
	/**选择大图[从智能手机中获取]**/
	private static final int CHOOSE_BIG_PICTURE=4;
	
	/**显示图片**/
	private static final int SHOW_IMAGE=5;
	
	/**相册图片列表**/
	private List<ImageEntity> albums=new ArrayList<ImageEntity>();
	/**图片载入工具**/
	private ImageLoadTool ilt=new ImageLoadTool();
	/**添加成长记录实体**/
	private CreateGrowRecordForFamilyMemberActionRequest grfmlst=new CreateGrowRecordForFamilyMemberActionRequest();
	/**选择孩子结果实体**/
	private SelectChildsResult scr=new SelectChildsResult();
	/**消息提示框**/
	private LoadWait msgtip=null;
	/**拍摄大图Url**/
	private  Uri photouri=null;
	/**相册图片Url集合**/
	private List<String> urls =new ArrayList<String>();
	/**当前程序对象**/
	private MAApplication currapp=null;
	/**相册图片容器**/
	private LinearLayout albumcontainerll=null;
	/**要求工作思考tb**/
	private ToggleButton childworkstb=null;
	/**选择确认框对象**/
	private Dialog dialog=null;
	/**70dp**/
	private int dp_70=0;
	/**8dp**/
	private int dp_8=0;
	
	/**
	 * Menu panel whose initCompleteListener wires the camera, album and cancel entries of the
	 * panel layout; each handler closes the panel activity after acting.
	 */
	private MenuPanelBox mpbox=new MenuPanelBox(R.layout.photomenupanel){

		@Override
		protected void selectedListener(TextView currtv, String displayvalue,
				String displayname) {
			
		}

		@Override
		protected void initCompleteListener(Activity activity) {
			TextView takingpicturestv=(TextView) activity.findViewById(R.id.takingpicturestv);
			takingpicturestv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					ContentValues values = new ContentValues(3);
					values.put(MediaStore.Images.Media.DISPLAY_NAME, getString(R.string.shootingtext));
					values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.shootingtext));
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					// The inserted MediaStore row gives an empty content Uri that the camera
					// writes the full-size photo into via EXTRA_OUTPUT; ImageDealWith later reads
					// it back through photouri.
					photouri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,photouri);
					startActivityForResult(intent, TAKE_BIG_PICTURE);
					activity.finish();
					
				}
			});
			
			TextView photoalburmtochoosetv=(TextView) activity.findViewById(R.id.photoalburmtochoosetv);
			photoalburmtochoosetv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent _intent=new Intent();
					_intent.setClass(AddGrowupRecord.this, PhotoDirectories.class);
					// Started without a request code, so no result comes back here; album picks
					// are taken in by the SELECT_IMAGES_FOR_ADD_GROWUP_RECORD case of _handler.
					startActivity(_intent);
	
					activity.finish();
				}
			});
			
			TextView canceltv=(TextView) activity.findViewById(R.id.canceltv);
			canceltv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.addgrowuprecord);
		addCurrActivity(this);
		// Seeds the list with the add tile before the first createAlbums, so the grid always shows
		// at least that tile.
		albums.add(new ImageEntity(true));
		currapp=(MAApplication) getApplication();
		ilt.Instance(R.drawable.def_image);

		//设置软键盘后不能滑动屏幕管理业务
		childworkstb=(ToggleButton) findViewById(R.id.childworkstb);
		childworkstb.setOnCheckedChangeListener(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Removing before adding under the same key makes this instance's handler replace any one
		// left registered by an earlier instance.
		removeHandler(ActivityKeys.AddGrowupRecord.getValue());
		addHandler(ActivityKeys.AddGrowupRecord.getValue(), _handler);

		// Both sizes must be set before createAlbums, which divides by dp_70+dp_8 to get the
		// number of tiles per row.
		dp_70=GlobalUtils.dip2px(getBaseContext(), 70);
		dp_8=GlobalUtils.dip2px(getApplication(), 8);
		createAlbums();
		
		super.onCreate(savedInstanceState);
	}

	/**保存成长记**/
	public void saveGrowupRecord(View v) {
		try {
			
			EditText growuprecordet=(EditText) findViewById(R.id.growuprecordet);
			grfmlst.Content=growuprecordet.getText().toString();
			// A record needs text or at least one photo; `urls` is rebuilt by createAlbums, so it
			// matches the thumbnails currently shown.
			if(ObjectJudge.isNullOrEmpty(grfmlst.Content)&&ObjectJudge.isNullOrEmpty(urls)){
				MsgTip.msgTipByLong(this, "为孩子记录点什么吧!");
				return;
			}
			
			// Created here but shown only when the base class calls RequestDataBegin, and
			// dismissed in RequestDataComplete or RequestDataError.
			msgtip=new LoadWait(this, "正在添加...");
			
			MAApplication currapp=(MAApplication) getApplication();
			grfmlst.UserId=currapp.FULR.UserInfo.ID;
			
			// 添加孩子集合
			grfmlst.Childs.clear();
			// Childs is cleared first so a second save after a failed one does not send the child
			// IDs twice.
			if (!ObjectJudge.isNullOrEmpty(scr.ChildList)) {
				
				for (ChildEntity ele :scr.ChildList) {
					grfmlst.Childs.add(ele.ID);
				}
			}
			
			/**将对象转换为Json**/
			String grjson= BaseGsonEntity.ToJson(grfmlst);
			String action=RequestEnum.CreateGrowRecordForFamilyMember.getValue();
			
			RequestParams rqparam=new RequestParams();
			rqparam.put("Action",action);
			rqparam.put("PostData", grjson);
			for (String s : urls) {
				s=s.replace("file://", "");
				File file=new File(s);
				rqparam.put(s, file);
			}
			// grfmlst is handed through as the callback object; the response is handled by action
			// name in RequestDataComplete.
			super.httpRequestObject(this,RequestUrlEnum.DataUrl,action,rqparam,grfmlst);
			
		} catch (Exception e) {
			Log.e("save record", String.valueOf(e.getMessage()));
		}
	}
	
	@Override
	protected void RequestDataBegin(String actionName, Object obj) {
		if (msgtip != null)
			msgtip.show();
	}

	@Override
	protected void RequestDataComplete(String response, String actionName,Object obj) {

		try {
			// Only the create action is handled; any other action name falls straight through to
			// the finally block.
			if (TextUtils.equals(actionName, RequestEnum.CreateGrowRecordForFamilyMember.getValue())) {
				
				MethodResult mr=BaseGsonEntity.FromJson(response, MethodResult.class);

				if(mr.Success)
				{
					// 通知成长记录页面保存完成
					sendMessage(ActivityKeys.GrowupKey.getValue(), MessageWhat.GET_GROWUP_RECORD, null);
				    finish();
				}
				else
				{
					MsgTip.msgTipByLong(this, mr.ErrorMessage);
				}			
				
			}
		} catch (Exception e) {
			Log.e("save complete", String.valueOf(e.getMessage()));
			
		}
		finally {
			// In finally so the wait box also closes when the response cannot be parsed.
			if (msgtip != null) msgtip.dismiss();
		}
		
		
	}
	@Override
	protected void RequestDataError(String response, String actionName,
			Object obj) {
		if (msgtip != null)
			msgtip.dismiss();
		
	}

	@Override
	protected void loadDataByClickScreen() {
		
	}
	
	/**创建相册**/
	private void createAlbums(){
		try {
			albumcontainerll=(LinearLayout) findViewById(R.id.albumcontainerll);
			albumcontainerll.removeAllViews();
			int rcount=0;
			/**获取屏幕宽度**/
			int dw=GlobalUtils.getDisplayWidth(this);
			/**每行显示图片数量**/
			int srownum=(dw-dp_8*4)/(dp_70+dp_8);
			LinearLayout row=null;
			urls.clear();
			for (ImageEntity ele : albums) {
				if(ele.IsDefItem) continue;
				if(ele.isuri){
					urls.add(ele.ImgPath);
				}
				else{
					String imgurl=String.format("file://%1$s", ele.ImgPath);
					urls.add(imgurl);
				}
			}

			
			// Because i advances by srownum, i%srownum is 0 on every pass, so each pass starts a
			// new row and only rows after the first get a top margin.
			for (int i = 0; i < this.albums.size(); i+=srownum) {
				List<ImageEntity> childs=new ArrayList<ImageEntity>();
				if(i%srownum==0){
					/**行内图片计数**/
					rcount=0;
					LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if(i!=0) param.setMargins(0, dp_8, 0, 0);
					
					row=new LinearLayout(this);
					row.setLayoutParams(param);
					row.setOrientation(LinearLayout.HORIZONTAL);
				}
				
				for (int j = 0; j < srownum && i+j<this.albums.size(); j++) {
					ImageEntity ient=this.albums.get(i+j);
					if(ient.IsDefItem)
					{
						// The add tile gets index 0 and no URL list; its click opens the photo
						// source dialog instead of the viewer.
						ImageView iv=buildIVItem(dp_70,dp_70, true,ient,0,null);
						iv.setBackgroundResource(R.drawable.album_add_bg);
						row.addView(iv);
						
					}
					else{
						childs.add(ient);
						// The last tile of a row, or of the whole list, gets no right margin.
						boolean z=j+1==srownum||i+j+1==this.albums.size();
						// With the add tile last, i+j is also the photo's position in `urls`; for
						// albums [A, B, add], B gets index 1 and urls[1] is B's URL, which the
						// viewer opens at.
						ImageView iv=buildIVItem(dp_70,dp_70, z, ient,i+j,this.urls);
						// The id lets the tile be found again after its row is attached, so its
						// image can be loaded below.
						iv.setId(ient.IVId);
						row.addView(iv);
					}
					
					rcount++;
				}
				
				
				if(rcount==srownum||i+rcount==albums.size())
				{
					albumcontainerll.addView(row);
					// Images are loaded only after the row is in the container, by looking each
					// tile up through its IVId.
					for (int j = 0; j < childs.size(); j++) {
						ImageEntity ie=childs.get(j);
						ImageView iv=(ImageView) albumcontainerll.findViewById(ie.IVId);
						if(ie.isuri){
							ilt.displayimage(ie.ImgPath, iv);
						}
						else{
							String imgurl=String.format("file://%1$s", ie.ImgPath);
							ilt.displayimage(imgurl, iv);
						}
					}
					
				}
			}
			
		} catch (Exception e) {
			Log.e("addgrowuprecord createAlbums", String.valueOf(e.getMessage()));
		}
		

	}
	
	/**创建图片元素**/
	private ImageView buildIVItem(int w,int h,boolean islast,ImageEntity ent,int index,List<String> urls){
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(w, h);
		if(!islast) param.setMargins(0, 0, dp_8, 0);
		ImageView iv=new ImageView(this);
		iv.setScaleType(ScaleType.CENTER_CROP);
		iv.setLayoutParams(param);
		// Index and URL list are written into the entity and serialized into the view tag, so a
		// click works from the values current when the grid was built.
		ent.disindex=index;
		ent.Urls=urls;
		iv.setTag(BaseGsonEntity.ToJson(ent));
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The tag is parsed back into a fresh entity; changes to it do not touch the
					// entry in `albums`.
					ImageEntity ent=BaseGsonEntity.FromJson("" + v.getTag(), ImageEntity.class);
					if(ent.IsDefItem){
						final String[] arrayPhoto={"拍照","从手机相册选择"};
						 dialog=new AlertDialog.Builder(AddGrowupRecord.this).setTitle("选择照片")
						.setItems(arrayPhoto, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int number) {
								// Item 0 takes a photo with the camera and item 1 opens the album
								// picker; see onListItemSelected.
								onListItemSelected(arrayPhoto[number],number);
								
							}
						}).create();
						dialog.show();
						AlertDialogUtil.getInstance().dialogTitleLineColor(dialog);
					}
					else
					{
						AddGrowupShowImageInitData imgData = new AddGrowupShowImageInitData();
						imgData.imgUrl = ent.Urls;
						imgData.index = ent.disindex;
						Intent _intent = new Intent();
						_intent.setClass(AddGrowupRecord.this, AddGrowupShowImage.class);
						// The viewer receives the full URL list and the starting index as one JSON
						// string.
						_intent.putExtra("054f44bf38924cc9a10ee5e2cc6907bf",BaseGsonEntity.ToJson(imgData));
						// Started with SHOW_IMAGE; the list of URLs the viewer returns decides
						// which photos stay.
						startActivityForResult(_intent, SHOW_IMAGE);
						overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					}
				} catch (Exception e) {
					Log.e("click album image", String.valueOf(e.getMessage()));
				}
				
			}
		});
		return iv;
	}
	
	/**选择选项后执行的操作*/
	public void onListItemSelected(String value,int number) {
		// Same camera set-up as the menu panel: photouri must be set before the camera returns,
		// since ImageDealWith reads from it.
		if (number == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues(3);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, getString(R.string.shootingtext));
			values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.shootingtext));
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			photouri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
			startActivityForResult(intent, TAKE_BIG_PICTURE);

		} else if (number == 1) {

			Intent _intent = new Intent();
			_intent.setClass(this, PhotoDirectories.class);
			startActivity(_intent);
		}
		
	}
	
	/**选择家庭成员**/
	public void selectChildsForAGR(View v){
		Intent _intent = new Intent();
		// The current selection goes out as JSON; the picker's answer comes back under "SCRPkey"
		// in onActivityResult.
		_intent.putExtra("SelectedChildsFlag", BaseGsonEntity.ToJson(scr));
		_intent.setClass(this, SelectChilds.class);
		startActivityForResult(_intent, SELECT_CHILD_REQUEST_FLAG);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		
	}
	
	/**可见范围**/
	public void visibleScopeForAGR(View v) {
		Intent _intent = new Intent();
		// Passes the current visibility; the returned value arrives under the same extra key.
		_intent.putExtra("VisibleRangeFlag",grfmlst.IsPublic);
		_intent.setClass(this, VisibleRange.class);
		startActivityForResult(_intent, VISIBLE_SCOPE_REQUEST_FLAG);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);//实现动画
	}
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId()==R.id.childworkstb){
			// IsProduct is the inverse of the toggle: checked sends false, unchecked sends true.
			grfmlst.IsProduct=!isChecked;
			if(isChecked)
				buttonView.setBackgroundResource(R.drawable.tbtn_normal);
			else
				buttonView.setBackgroundResource(R.drawable.tbtn_press);
		}
		
	}	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; super.onActivityResult runs for every result.
		if(resultCode==RESULT_OK){
			try {
				if(requestCode== VISIBLE_SCOPE_REQUEST_FLAG){
					if(data!=null){
						// A missing extra reads as false, i.e. private.
						grfmlst.IsPublic=data.getBooleanExtra("VisibleRangeFlag", false);
						TextView visiblescopetv=(TextView) findViewById(R.id.visiblescopetv);
						visiblescopetv.setText(grfmlst.IsPublic?getString(R.string.public_text):getString(R.string.private_text));
					}
				}
				else if(requestCode== SELECT_CHILD_REQUEST_FLAG)
				{
					if(data!=null){
						String result=data.getStringExtra("SCRPkey");
						scr= BaseGsonEntity.FromJson(result, SelectChildsResult.class);
						if(scr!=null&&!ObjectJudge.isNullOrEmpty(scr.ChildList)){
							StringBuffer sbtext=new StringBuffer();
					
							String resulttext;
							// Up to three names are joined with ';' and followed by the count; two
							// children A and B show as "A;B2名孩子". With five, only the first three
							// are named: "A;B;C等5名孩子".
							if(scr.ChildList.size()<=3)
							{
								for (ChildEntity item : scr.ChildList) {
									sbtext.append(String.format("%1$s;", item.Name));
								}
								// Removes the trailing ';' left by the loop.
								if(sbtext.length()>0) sbtext.deleteCharAt(sbtext.length()-1);
								resulttext=String.format("%1$s%2$d名孩子",sbtext.toString(),scr.ChildList.size());
							}
							else
							{
								
								for (int i = 0; i < 3; i++) {
									ChildEntity item =scr.ChildList.get(i);
									sbtext.append(String.format("%1$s;", item.Name));
								}
								if(sbtext.length()>0) sbtext.deleteCharAt(sbtext.length()-1);
								resulttext=String.format("%1$s等%2$d名孩子",sbtext.toString(),scr.ChildList.size());
							}
							
							TextView selectedchildstv=(TextView) findViewById(R.id.selectedchildstv);
							selectedchildstv.setText(resulttext);
						}
					}
				}
				else if (requestCode == CHOOSE_BIG_PICTURE|| requestCode == TAKE_BIG_PICTURE) {
		
					if(data!=null){
					    // A Uri in the result replaces photouri; otherwise the Uri inserted before
					    // launching the camera is kept.
					    if(data.getData()!=null)
					    	photouri=data.getData();
					}
					// Decoding and re-encoding run off the main thread; the new tile is added in
					// onPostExecute.
					ImageDealWith imgdw=new ImageDealWith();
					imgdw.execute();
				}
				/**显示图片返回响应**/
				else if(requestCode== SHOW_IMAGE)
				{
					// Keep only entries whose URL (as createAlbums builds it) matches a URL the viewer
					// returned. A URL listed twice adds its entry twice.
					ArrayList<String> imgUrl = data.getStringArrayListExtra("imageUrl");
					List<ImageEntity> newalbums=new ArrayList<ImageEntity>();
					for (ImageEntity item : albums) {
						for (String url : imgUrl) {
							
				
							if(TextUtils.equals(item.isuri?item.ImgPath:String.format("file://%1$s", item.ImgPath), url))
							{
								
								newalbums.add(item);
							}
						}
					}
					albums.clear();
					albums.addAll(newalbums);
					// Re-appended last so new photos can keep being inserted just before it.
					albums.add(new ImageEntity(true));
					createAlbums();
				}
			} catch (Exception e) {
				Log.e("add growup record ar", String.valueOf(e.getMessage()));
			}
			
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**取消创建成长记录[左侧按钮事件返回]**/
	public void cancelCreateGrowupRecord(View v){
		finish();
	}
	
	/**
	 * 消息处理
	 **/
	@SuppressLint("HandlerLeak")
	private Handler _handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {

			//从相册选择的图片
			case MessageWhat.SELECT_IMAGES_FOR_ADD_GROWUP_RECORD:
				try {
					// msg.obj must be a List<PhotoDirectoriesEntity>; a wrong type raises a
					// ClassCastException, which is logged and ignored.
					List<PhotoDirectoriesEntity> sellst = (List<PhotoDirectoriesEntity>)msg.obj;
					for (PhotoDirectoriesEntity ele : sellst) {
						ImageEntity ie=new ImageEntity();
						ie.ImgPath=ele.ImageUrl;
						ie.IsDefItem=false;
						ie.IVId=GlobalUtils.getHashCodeByUUID();
						ie.isuri=true;
						// Inserting at size()-1 keeps the add tile last, which the index mapping
						// in createAlbums depends on.
						albums.add(albums.size()-1,ie);
					}
					createAlbums();
					
				} catch (Exception e) {
					Log.e("image select",String.valueOf(e.getMessage()));
				}
				break;
			}
		}

	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddGrowupRecord"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// 判断是否已经退出
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue());
		}
	}
	
	@Override
	protected void onRunningForeground() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddGrowupRecord"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed here.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
			dialog=null;
		}
	}
	
	/***
	 * 图片处理
	 *
	 */
	private class ImageDealWith extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... data) {
			
			try {
				
				// Reads the image the camera wrote, or the Uri returned in the result, as set in
				// onActivityResult.
				InputStream is=getContentResolver().openInputStream(photouri);
				Bitmap bitmap;
				try {
					// The stream is closed in finally even if decoding throws.
					bitmap=BitmapFactory.decodeStream(is);
				} finally {
					if(is!=null) is.close();
				}
				// Without an SD card nothing is written and null is returned, so no tile is added.
				if(ObjectJudge.isHasSdcard()){
					String appdir=getString(R.string.approotdirectory);
					// A random UUID name keeps each captured photo in its own file.
					String filename=String.format("%1$s.png", UUID.randomUUID().toString());
					// Files go under the app root directory, in a per-user folder named by the
					// user's JID, then image/.
					String filedir=String.format("%1$s%2$s/image/", appdir,currapp.FULR.UserInfo.JID);
					File dir=FileUtils.getInstance().createFileDirctory(filedir);
					File bigimg=new File(dir,filename);
					if(!bigimg.exists()) bigimg.createNewFile();
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(bigimg));    
						// Re-encoded as JPEG at quality 80 into the new file.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);   
					    bos.flush();   
					    bos.close();
					} catch (IOException e) {
						LogUnit.getInstance().logexception(e);
						// A half-written file is deleted and null returned, so onPostExecute adds
						// nothing.
						bigimg.delete();
						return null;
					} finally {
						if (bos != null) {
							try { bos.close(); } catch (IOException e) { }
						}
					}
					
					return bigimg.getAbsolutePath();
				}
			} catch (Exception e) {
				LogUnit.getInstance().logexception(e);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// 图片处理失败时不添加空图片
			if(result!=null){
				ImageEntity ie=new ImageEntity();
				ie.ImgPath=result;
				ie.IsDefItem=false;
				ie.IVId=GlobalUtils.getHashCodeByUUID();
				// Inserted just before the add tile, then the grid and `urls` are rebuilt.
				albums.add(albums.size()-1,ie);
				createAlbums();
			}
			super.onPostExecute(result);
		}

	}
	
	

}
