/*
 * Shows a contact's card and lets the user chat with, add or delete that contact. On creation it
 * reads a login name from the launching intent and sends a user-info query through the base
 * class's httpRequestData. The base class then hands each response to RequestDataComplete, which
 * branches on the action name. The query branch fills the shared fid entity and shows or hides the
 * buttons. The add and delete branches send an XMPP IQ to the friend, update local records, notify
 * other activities through sendMessage and close the card. Every friend JID is built from
 * fid.LoginName, so the add, delete and chat actions depend on the query having filled fid first.
 */
package com.android.nageban;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseForActivity;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.enties.AddFriendActionRequest;
import com.android.nageban.enties.AddFriendMethodResult;
import com.android.nageban.enties.DeleteFriendActionRequest;
import com.android.nageban.enties.FriendUserEntity;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enties.QueryUserInfoActionRequest;
import com.android.nageban.enties.QueryUserInfoMethodResult;
import com.android.nageban.enties.RosterRequest;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.FriendOperateEnum;
import com.android.nageban.enums.FriendSourceEnum;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.MessageSourceType;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.enums.UserTypeEnum;
import com.android.nageban.passparam.enties.ChatInitData;
import com.android.nageban.passparam.enties.FriendInitData;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PublicObject;
import com.android.nageban.utils.SmackIQ;
import com.android.nageban.utils.SmackTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.packet.IQ;

/**
 * 好友名片
 */
public class FriendCard extends BaseForActivity<Object> {

	/**
	 * Back button; its click simply finishes the activity.
	 */
	private ImageView backbtnib = null;
	
	private ImageView friendportraitiv = null;
	
	private TextView friendnametv = null;
	private TextView friendnametwotv = null;
	private TextView friendteltv = null;
	
	private LinearLayout sendmessagebtn = null;
	private LinearLayout addfriendbtn = null;
	private LinearLayout delfriendbtn = null;
	
	/** 全局application      */
	private MAApplication currapp = null;
	
	private LoadWait loadmsg = null;
	
	/**
	 * Holds the contact's data copied from the query result; the click handlers and response
	 * branches read it later to build JIDs and chat data.
	 */
	private FriendInitData fid = new FriendInitData();
	
	/**
	 * The display options and loader are configured once in init and reused for the portrait.
	 */
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	private ImageLoadingListener animateFirstListener = null;
	/**
	 * Synchronized list of image URIs that have already faded in, so the fade runs only the first
	 * time each URI is shown during this activity instance.
	 */
	private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	
	
	/** 删除好友时的确认框           */
	private Dialog dialog = null;
	
	
	/**
	 * setContentView must run before init, because init looks up views with findViewById; init
	 * also starts the query before super.onCreate is called.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.friendcard);
		/* 把本Activity添加到全局集合中 */
		this.addCurrActivity(this); 
		
		this.init();
		
		super.onCreate(savedInstanceState);
	}
	
	/** 用于页面控件初始化           */
	private void init(){
		// Any exception while wiring views or building the query is logged, and the card stays on
		// screen without data.
		try{
			backbtnib = (ImageView)findViewById(R.id.backbtnib);
			backbtnib.setOnClickListener(clickevent);
			
			friendportraitiv = (ImageView)findViewById(R.id.friendportraitiv);
			
			friendnametv = (TextView)findViewById(R.id.friendnametv);
			friendnametwotv = (TextView)findViewById(R.id.friendnametwotv);
			friendteltv = (TextView)findViewById(R.id.friendteltv);
			
			sendmessagebtn = (LinearLayout)findViewById(R.id.sendmessagebtn);
			sendmessagebtn.setOnClickListener(clickevent);
			addfriendbtn = (LinearLayout)findViewById(R.id.addfriendbtn);
			addfriendbtn.setOnClickListener(clickevent);
			delfriendbtn = (LinearLayout)findViewById(R.id.delfriendbtn);
			delfriendbtn.setOnClickListener(clickevent);
			
			currapp = (MAApplication)getApplication();//获得appliction
			
			loadmsg = new LoadWait(this,getString(R.string.loadingpleasewait));//初始化等待框
			
			// The default portrait is used as the placeholder, for an empty URI and on load
			// failure; corners are rounded with radius 5 and results are cached in memory and on
			// disc.
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.portrait_def)
			.showImageForEmptyUri(R.drawable.portrait_def)
			.showImageOnFail(R.drawable.portrait_def)
			.cacheInMemory()
			.cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(5))
			.build();
			animateFirstListener = new AnimateFirstDisplayListener();
			
			Bundle bundle = this.getIntent().getExtras();
			// Without extras no query is sent, so fid keeps its defaults and the buttons keep
			// their layout visibility.
			if (bundle != null) {
				//好友实体
				String fidjson = bundle.getString("cardLoginName");
				// The value passed under cardLoginName goes into the Mobile field, and the current
				// user's ID is sent alongside it.
				QueryUserInfoActionRequest requestentity = new QueryUserInfoActionRequest();
				requestentity.UserId = currapp.FULR.UserInfo.ID;
				requestentity.Mobile = fidjson;
				String quijson = BaseGsonEntity.ToJson(requestentity);
				String action = RequestEnum.QueryUserInfo.getValue();
				this.httpRequestData(action, quijson, requestentity);
			}
			
		}catch(Exception e){
			LogUnit.getInstance().logexception(e);
		}
	}
	
	/**
	 * 添加好友修改操作
	 */
	private void addFriend(){
		try{
			// The friend JID is made by putting the login name into the JID format string from
			// SmackTool.
			String friendjid = String.format(SmackTool.getInstance().getJIDFormat(
					this.getApplicationContext()), fid.LoginName);
			
			AddFriendActionRequest request = new AddFriendActionRequest();
			request.MyJid = currapp.FULR.UserInfo.JID;
			request.FriendJid = friendjid;
			String json = BaseGsonEntity.ToJson(request);
			this.httpRequestData(RequestEnum.AddFriend.getValue(), json, request);
			
		}catch(Exception e){
			LogUnit.getInstance().logexception(e);
		}
	}
	
	/**
	 * 删除好友修改操作
	 */
	private void delFriend(){
		try{
			// 确认，则删除好友
			dialog = new AlertDialog.Builder(this) 
			.setTitle("提示") 
			.setMessage("将同时删除与该好友的聊天记录") 
			.setNeutralButton("取消", null) 
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int whichButton) { 
							String friendjid = String.format(SmackTool.getInstance()
									.getJIDFormat(FriendCard.this.getApplicationContext()),
									fid.LoginName);
							
							DeleteFriendActionRequest request = new DeleteFriendActionRequest();
							request.MyJid = currapp.FULR.UserInfo.JID;
							request.FriendJid = friendjid;
							String json = BaseGsonEntity.ToJson(request);
							FriendCard.this.httpRequestData(RequestEnum.DeleteFriend.getValue()
									, json, request);
						} 
					}).create();
			dialog.show();
			// Title styling is applied after show().
			AlertDialogUtil.getInstance().dialogTitleLineColor(dialog);
		}catch(Exception e){
			LogUnit.getInstance().logexception(e);
		}
	}
	
	@Override
	protected void RequestDataBegin(String actionname, Object request) {
		
	}

	/**
	 * Dispatches on the action name given to httpRequestData; exceptions are logged, and the
	 * finally block always dismisses the wait box.
	 */
	@Override
	protected void RequestDataComplete(String response, String actionname, Object request) {
		try{
			if(TextUtils.equals(actionname, RequestEnum.QueryUserInfo.getValue())){
				QueryUserInfoMethodResult entity = BaseGsonEntity.FromJson(response, QueryUserInfoMethodResult.class);
				if(entity.Success){
					// Copies user and relation fields into fid; FSE is marked as coming from a
					// search result.
					fid.id = entity.UserInfo.ID;
					fid.jid = entity.UserInfo.JID;
					fid.Name = entity.UserInfo.Name;
					fid.LoginName = entity.UserInfo.LoginName;
					fid.Photo = entity.UserInfo.Photo;
					fid.UserType = entity.UserInfo.UserType;
					fid.Mobile = entity.UserInfo.Mobile;
					fid.Recv = entity.FirendRef.Recv;
					fid.Sub = entity.FirendRef.Sub;
					fid.Ask = entity.FirendRef.Ask;
					fid.FSE = FriendSourceEnum.SearchResult;

					//加载头像
					imageLoader.displayImage(fid.Photo, friendportraitiv, options, animateFirstListener);
					//姓名
					friendnametv.setText(fid.Name);
					friendnametwotv.setText(fid.Name);
					//电话
					friendteltv.setText(fid.LoginName);
					
					// With Sub equal to 3, chat and delete are shown and add is hidden; any other
					// value shows only add.
					if(fid.Sub == 3){//好友
						sendmessagebtn.setVisibility(View.VISIBLE);
						addfriendbtn.setVisibility(View.GONE);
						delfriendbtn.setVisibility(View.VISIBLE);
					}else{
						sendmessagebtn.setVisibility(View.GONE);
						addfriendbtn.setVisibility(View.VISIBLE);
						delfriendbtn.setVisibility(View.GONE);
					}
				}
				
			}else if(TextUtils.equals(actionname, RequestEnum.AddFriend.getValue())){
				AddFriendMethodResult result = BaseGsonEntity.FromJson
						(response, AddFriendMethodResult.class);
				
				// On a failed add, the server's error message is shown instead (see else branch).
				if(result.Success){
					// Rebuilds the friend JID from the LoginName that the query stored in fid.
					String friendjid = String.format(
							SmackTool.getInstance().getJIDFormat(FriendCard.this.getApplicationContext())
							, fid.LoginName);
					
					// When the server reports the two users as friends already, the add is
					// completed at once. An accept IQ is sent, a roster request record is stored,
					// a confirm system message is queued and the main page is told to refresh its
					// count. The card then closes immediately.
					if(result.IsFriend){
						//如果是好友关系，直接通过
						//发送好友同意的IQ到好友
						SmackIQ iq = new SmackIQ(FriendOperateEnum.AcceptFriend.getValue());
						iq.setType(IQ.Type.SET);
						iq.getChildElementXML();
						iq.setFrom(currapp.FULR.UserInfo.JID);
						iq.setTo(friendjid);
						// The IQ is sent only over a live connection; otherwise it is skipped
						// while the local steps still run.
						if (currapp.XLEntity.xmppconn != null && currapp.XLEntity.xmppconn.isConnected()) {
							currapp.XLEntity.xmppconn.sendPacket(iq);
						}
					
						//生成通讯录同意实体
						RosterRequest ritem = NGBCommon.getInstance()
								.getRosterRequestEntity(currapp, friendjid);
						// ReqFrom is set to the friend's JID on the entity NGBCommon built.
						ritem.ReqFrom = friendjid;

						
						//插入IQ到数据库
						NGBCommon.getInstance().insertOrUpdateRosterRequest(currapp, 
								ritem);
						
						MsgTip.msgTipByLong(this, "成功添加好友");

						//发系统消息到好友
						FriendUserEntity fue = new FriendUserEntity();
						fue.JID = friendjid;
						fue.Name = fid.Name;
						fue.Photo = fid.Photo;
						fue.UserType = fid.UserType;
						// Runs the confirm-message task from the NGBCommon singleton with the app
						// and the friend's JID, name, photo and user type.
						NGBCommon.getInstance().new SendConfirmSystemMessageTask().execute
							(currapp,fue);
						
						//通知主页面
						sendMessage(ActivityKeys.Main.getValue(), 
								MessageWhat.UPDATE_MAIL_COUNT,null);
						
						this.finish();
					}else{
						//发添加好友的IQ到好友
						SmackIQ iq = new SmackIQ(FriendOperateEnum.AddFriend.getValue());
						iq.setType(IQ.Type.SET);
						iq.getChildElementXML();
						iq.setFrom(currapp.FULR.UserInfo.JID);
						iq.setTo(friendjid);
						if (currapp.XLEntity.xmppconn != null && currapp.XLEntity.xmppconn.isConnected()) {
							currapp.XLEntity.xmppconn.sendPacket(iq);
						}
						
						MsgTip.msgTipByLong(this, getString(R.string.addfriendMessage));
	
						// The card closes 1000 ms after the message is shown, not immediately.
						Handler mhandle = new Handler();
						mhandle.postDelayed(new Runnable() {
							public void run() {
								FriendCard.this.finish();
							}
						}, 1000);
					}
					
				}else{
					MsgTip.msgTipByLong(this, result.ErrorMessage);
				}
				
			}else if(TextUtils.equals(actionname, RequestEnum.DeleteFriend.getValue())){
				MethodResult result = BaseGsonEntity.FromJson
						(response, MethodResult.class);
				// An unsuccessful delete has no branch here; only the wait box is dismissed and
				// the card stays open.
				if(result.Success){
					String friendjid = String.format(
							SmackTool.getInstance().getJIDFormat(FriendCard.this.getApplicationContext())
							, fid.LoginName);
					//发送删除好友的IQ到好友
					SmackIQ iq = new SmackIQ(FriendOperateEnum.DeleteFriend.getValue());
					
					iq.setType(IQ.Type.SET);
					iq.getChildElementXML();
					iq.setFrom(currapp.FULR.UserInfo.JID);
					iq.setTo(friendjid);
					if (currapp.XLEntity.xmppconn != null && currapp.XLEntity.xmppconn.isConnected()) {
						currapp.XLEntity.xmppconn.sendPacket(iq);
					}
					
					//同时删除通讯录
					if(!ObjectJudge.isNullOrEmpty(friendjid)){
						NGBCommon.getInstance().delRosterbyJid(currapp, friendjid);
					}
					
					//同时删除聊天记录
					NGBCommon.getInstance().delMessageByFrdjid(currapp, friendjid);
					
					//通知消息列表和主页面
					sendMessage(ActivityKeys.MessageKey.getValue(), 
							MessageWhat.BIND_MESSAGE_LIST, null);
					sendMessage(ActivityKeys.Main.getValue(), 
							MessageWhat.UPDATE_MAIL_COUNT, null);	
					sendMessage(ActivityKeys.Main.getValue(),
							MessageWhat.XMPP_RECEIVE_MESSAGE_M,null);
					
					FriendCard.this.finish();
				}
			}
		}catch(Exception e){
			LogUnit.getInstance().logexception(e);
		}finally{
			if(loadmsg != null)
			{
				loadmsg.dismiss();
			}
		}
	}

	@Override
	protected void RequestDataError(String response, String actionname, Object request) {
		
	}
	
	@Override
	protected void loadDataByClickScreen(){
		
	}
	
	@Override
	protected void onRunningForeground() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FriendCard");
		MobclickAgent.onResume(this);
		
		// A user ID of 0 triggers a logout with the SetLoginOut value.
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FriendCard");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 确保退出了提醒框   
		if (dialog != null && dialog.isShowing()) {   
			dialog.dismiss();   
			dialog = null;   
		}  
		
		removeActivity(this);
	}
	
	/** 页面按钮点击事件的响应           */
	private View.OnClickListener clickevent = new View.OnClickListener() {  
		@Override  
		public void onClick(View v) {  
			// Dispatches on the clicked view's ID; chat and delete rely on fid being filled by the
			// query.
			switch(v.getId()){
			case R.id.backbtnib:
				FriendCard.this.finish();
				break;
			case R.id.sendmessagebtn:	
				//打开聊天窗口
				ChatInitData cid = new ChatInitData();
				cid.FromJID = currapp.FULR.UserInfo.JID;
				cid.ToJID = String.format(SmackTool.getInstance().getJIDFormat
						(FriendCard.this), fid.LoginName);
				cid.LoginName = fid.LoginName;
				cid.UserName = currapp.FULR.UserInfo.Name;
				cid.FromPhoto = currapp.FULR.UserInfo.Photo;
				cid.RoomName = fid.Name;
				cid.RoomPhoto = fid.Photo;
				cid.IsMass = false;
				// Only a UserType equal to UserTypeEnum.Friend's value gives a friend chat; every
				// other type is opened as a teacher chat.
				if(fid.UserType == UserTypeEnum.Friend.getValue()){
					cid.MSType = MessageSourceType.Friend;
				}else{
					cid.MSType = MessageSourceType.Teacher;
				}
					
				ArrayList<Activity> activityList = 
						(ArrayList<Activity>)currapp.activityList;
				// The chat data goes to ChatMain as a JSON string extra; the card then finishes so
				// it is not left under the chat.
				Intent intent = new Intent();   
				intent.putExtra("2d5425a95c2e433ab48dff2e4e4cd8f7", 
						BaseGsonEntity.ToJson(cid));
				intent.setClass(FriendCard.this, ChatMain.class);
				FriendCard.this.startActivity(intent);
				FriendCard.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				
				FriendCard.this.finish();
				break;
			case R.id.addfriendbtn:
				// If the card shows the current user's own JID, the card just closes instead of
				// sending an add request.
				if(currapp.FULR.UserInfo.JID.equals(fid.jid)){
					FriendCard.this.finish();
				}else{
					addFriend();
				}
				break;
			case R.id.delfriendbtn:
				delFriend();
				break;
			}
		}  
	};
	
	//确认删除好友并且后台运行
	private class ConfirmDelFriendTask extends AsyncTask<Void, Void, Boolean> 
	{
		/**
		 * Removes the friend straight from the XMPP roster. On success it deletes the chat
		 * messages, notifies the main page and message list, finishes the card and returns true;
		 * otherwise it returns false with no other effect. It reads xmppconn without a null check.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			Roster roster = currapp.XLEntity.xmppconn.getRoster();//好友花名册

			String friendjid = String.format(SmackTool.getInstance().getJIDFormat
					(FriendCard.this),fid.LoginName);//对方jid
			if(SmackTool.getInstance().removeFriend(roster, 
					friendjid)){
				//同时删除聊天记录
				NGBCommon.getInstance().delMessageByFrdjid(currapp, friendjid);
				
				//通知主页面和消息列表
				FriendCard.this.sendMessage(ActivityKeys.Main.getValue(),
						MessageWhat.UPDATE_MAIL_COUNT,null);
				FriendCard.this.sendMessage(ActivityKeys.MessageKey.getValue(), 
						MessageWhat.BIND_MESSAGE_LIST, null);
				FriendCard.this.finish();
				return true;
			}else{
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean v) {
			super.onPostExecute(v);
		}
	}
	
	/**
	 * Fades the portrait in over 500 ms, only the first time a given URI finishes loading.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				try{
					ImageView imageView = (ImageView) view;
					// Failed loads give a null bitmap and skip the fade; a view that cannot be
					// cast to ImageView throws, and the exception is logged.
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}catch(Exception ex){
					LogUnit.getInstance().logexception(ex);
				}
			}
		}
	}
}
