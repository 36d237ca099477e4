/*
 * Shows one contact's profile screen, filled from a FriendInitData object passed as JSON in the
 * launching intent. For class members, the friend list, same-class parents and the teacher list,
 * it asks the server for the user's info and relationship, and RequestDataComplete copies the
 * reply into fid and picks which buttons to show. For search results the passed Sub value picks
 * the buttons directly. Add and delete go out through httpRequestData; on success the completion
 * handler sends an XMPP IQ if the shared connection is up, updates local roster or message stores,
 * posts refresh messages to other screens and finishes. The fid field is the shared state read by
 * the send, add and delete paths.
 */
package com.android.nageban;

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

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;

/**
 * 好友信息界面
 */
public class Friend extends BaseForActivity<Object> {

	private ImageView backbtnib = null;   //返回按钮
	private ImageView friendportraitiv = null;     //好友头像显示iv
	private TextView friendnametv = null;           //显示好友昵称
	private TextView friendnametwotv = null;       //显示好友昵称
	private TextView friendteltv = null;             //显示好友联系方式
	private LinearLayout sendmessagebtn = null;     //发送消息按钮
	private LinearLayout addfriendbtn = null;        //加为好友按钮
	private LinearLayout delfriendbtn = null;        //删除好友按钮
	
	private MAApplication currapp = null;     //全局应用对象
	private LoadWait loadmsg = null;           //正在加载等待
	/**
	 * Replaced as a whole by the JSON parsed in init, then partly overwritten by a successful
	 * QueryUserInfo reply; the default instance stays only when the intent carries no extras.
	 */
	private FriendInitData fid = new FriendInitData();    //好友初始化数据对象

	// Universal Image Loader：照片显示相关
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	/**
	 * Fades in each image URI only the first time it loads, using displayedImages as the record of
	 * URIs already shown.
	 */
	private ImageLoadingListener animateFirstListener = null;

	// 首次显示图片
	private List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	/**
	 * 创建周期事件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.friend);
		// Registers this screen with the base activity's tracking; onDestroy undoes it with
		// removeActivity.
		addCurrActivity(this);
		init();
		// super.onCreate runs after init, so the views, listeners and fid are already set by then.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Kept so onDestroy can dismiss the delete confirmation if it is still showing.
	 */
	private Dialog dialog = null;

	/**
	 * 初始化
	 */
	private void init() {
		// Any exception in setup is logged and swallowed, leaving later views unbound and fid as
		// it was when the failure happened.
		try {
			backbtnib = (ImageView) findViewById(R.id.backbtnib);
			backbtnib.setOnClickListener(clickevent);
			friendportraitiv = (ImageView) findViewById(R.id.friendportraitiv);
			friendnametv = (TextView) findViewById(R.id.friendnametv);
			friendnametwotv = (TextView) findViewById(R.id.friendnametwotv);
			friendteltv = (TextView) findViewById(R.id.friendteltv);
			sendmessagebtn = (LinearLayout) findViewById(R.id.sendmessagebtn);
			sendmessagebtn.setOnClickListener(clickevent);
			addfriendbtn = (LinearLayout) findViewById(R.id.addfriendbtn);
			addfriendbtn.setOnClickListener(clickevent);
			delfriendbtn = (LinearLayout) findViewById(R.id.delfriendbtn);
			delfriendbtn.setOnClickListener(clickevent);

			currapp = (MAApplication) getApplication();
			loadmsg = new LoadWait(this, getString(R.string.loadingpleasewait));

			// Universal Image Loader：照片显示相关初始设置
			imageLoader = ImageLoader.getInstance();
			// The default portrait is shown while loading, for an empty URI and on failure; images
			// are cached in memory and on disc and drawn with corner radius 5.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.portrait_def)
					.showImageForEmptyUri(R.drawable.portrait_def)
					.showImageOnFail(R.drawable.portrait_def).cacheInMemory()
					.cacheOnDisc()
					.displayer(new RoundedBitmapDisplayer(5)).build();
			animateFirstListener = new AnimateFirstDisplayListener();
			
            //取得传入参数数据,初始化相应视图显示
			Bundle _bundle = getIntent().getExtras();
			// With no extras, fid keeps its empty default and no button visibility is changed, so
			// the buttons keep their layout defaults.
			if (_bundle != null) {
				//好友数据初始化对象以json字串传入
				String fidjson = _bundle
						.getString("233a1c4408004f60a0c2f8fd6ae595f9");
				// The JSON under this fixed extras key becomes the new fid.
				fid = BaseGsonEntity.FromJson(fidjson, FriendInitData.class);
				
				//显示好友相关信息
				imageLoader.displayImage(fid.Photo, friendportraitiv, options,
						animateFirstListener);
				friendnametv.setText(fid.Name);
				friendnametwotv.setText(fid.Name);
				friendteltv.setText(fid.LoginName);
				// For these four sources the buttons wait for the server: a QueryUserInfo request
				// keyed by the current user's ID and the friend's login name, whose reply is
				// handled in RequestDataComplete. Any source other than these and SearchResult
				// leaves the buttons untouched.
				if (fid.FSE == FriendSourceEnum.ClassesMembers     //班级成员
						|| fid.FSE == FriendSourceEnum.FriendList  //好友列表
						|| fid.FSE == FriendSourceEnum.SameClassParents   //同班家长
						|| fid.FSE == FriendSourceEnum.TearcherList) {   //老师
					//显示按钮样式，根据来源显示不同样式按钮
					QueryUserInfoActionRequest requestentity = new QueryUserInfoActionRequest();
					requestentity.UserId = currapp.FULR.UserInfo.ID;
					requestentity.Mobile = fid.LoginName;
					
					String quijson = BaseGsonEntity.ToJson(requestentity);
					String action = RequestEnum.QueryUserInfo.getValue();
					 //请求用户信息
					httpRequestData(action, quijson, requestentity);
				} else if (fid.FSE == FriendSourceEnum.SearchResult) {
					//搜索结果
					if (fid.Sub == 3) {

						// Sub equal to 3 shows send and delete; any other value shows only add.
						// RequestDataComplete applies the same rule to the server's Sub.
						sendmessagebtn.setVisibility(View.VISIBLE);
						addfriendbtn.setVisibility(View.GONE);
						delfriendbtn.setVisibility(View.VISIBLE);

					} else {
						sendmessagebtn.setVisibility(View.GONE);
						addfriendbtn.setVisibility(View.VISIBLE);
						delfriendbtn.setVisibility(View.GONE);
					}

				}
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickevent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backbtnib:
				Friend.this.finish();
				break;
			case R.id.sendmessagebtn:
				// Closes and unregisters any open SameClassParentsList and AddFriend screens
				// before the chat opens.
				destroyedActivitys("SameClassParentsList");
				removeActivitys("SameClassParentsList");
				destroyedActivitys("AddFriend");
				removeActivitys("AddFriend");
				
				ChatInitData cid = new ChatInitData();
				cid.FromJID = currapp.FULR.UserInfo.JID;
				// The peer JID is the SmackTool format string with the login name substituted;
				// addFriend, delFriend and the completion handler build it the same way, so all of
				// them address the same JID.
				cid.ToJID = String.format(
						SmackTool.getInstance().getJIDFormat(Friend.this),
						fid.LoginName);
				cid.LoginName = fid.LoginName;
				cid.UserName = currapp.FULR.UserInfo.Name;
				cid.FromPhoto = currapp.FULR.UserInfo.Photo;
				cid.RoomName = fid.Name;
				cid.RoomPhoto = fid.Photo;
				cid.RoomName = fid.Name;
				cid.IsMass = false;
				// Only a UserType equal to the Friend value gives a Friend message source; every
				// other value is treated as a teacher.
				if(fid.UserType==UserTypeEnum.Friend.getValue()){
					cid.MSType = MessageSourceType.Friend;
				}else{   //老师
					cid.MSType = MessageSourceType.Teacher;
				}
				// Calls NGBCommon's per-JID update with both flags false, then posts
				// XMPP_RECEIVE_MESSAGE_M to Main and BIND_MESSAGE_LIST to the message list key
				// before the chat starts.
				NGBCommon.getInstance().updateReadedByFriend(currapp, cid.ToJID,false,false);
				sendMessage(ActivityKeys.Main.getValue(), MessageWhat.XMPP_RECEIVE_MESSAGE_M, "");
				sendMessage(ActivityKeys.MessageKey.getValue(), MessageWhat.BIND_MESSAGE_LIST,
						null);
				
				Intent _intent = new Intent();
				// The chat setup travels as JSON under a fixed extras key.
				_intent.putExtra("2d5425a95c2e433ab48dff2e4e4cd8f7",
						BaseGsonEntity.ToJson(cid));
				_intent.setClass(Friend.this, ChatMain.class);
				startActivity(_intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				// Finishing here removes this screen from the back stack, so leaving the chat does
				// not return to it.
				Friend.this.finish();
				break;
			case R.id.addfriendbtn:// 加为好友或者邀请为好友
				// When the own JID equals fid.jid, the screen just closes and no request is sent.
				if (currapp.FULR.UserInfo.JID.equals(fid.jid)) {// 自己不能加自己为好友
					finish();
				} else {
					 addFriend();
				}
				break;
			case R.id.delfriendbtn:// 删除好友
				delFriend();
				break;
			}
		}
	};
	
	/**
	 * 加为好友方法请求操作
	 */
	private void addFriend() {
		// 通过网络请求添加好友
		try {
			// Builds the friend JID and posts an AddFriend request; the outcome is handled in the
			// AddFriend branch of RequestDataComplete.
			String friendjid = String.format(SmackTool
					.getInstance().getJIDFormat(getApplicationContext()),
					fid.LoginName);
			AddFriendActionRequest request = new AddFriendActionRequest();
			request.MyJid = currapp.FULR.UserInfo.JID;
			request.FriendJid = friendjid;
			String json = BaseGsonEntity.ToJson(request);
			httpRequestData(RequestEnum.AddFriend.getValue(), json, request);

		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}
	
	/**
	 * 删除好友方法请求操作
	 */
	private void delFriend() {
		try {
			// Nothing is sent until the positive button is pressed; the neutral button has no
			// listener and only closes the dialog. The warning about chat history matches
			// delMessageByFrdjid in the delete completion branch.
			dialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("将同时删除与该好友的聊天记录")
					.setNeutralButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							String friendjid = String.format(SmackTool
									.getInstance().getJIDFormat(getApplicationContext()),
									fid.LoginName);
							DeleteFriendActionRequest request = new DeleteFriendActionRequest();
							request.MyJid = currapp.FULR.UserInfo.JID;
							request.FriendJid = friendjid;
							String json = BaseGsonEntity.ToJson(request);
							httpRequestData(RequestEnum.DeleteFriend.getValue(), json, request);
						}
					}).create();
			dialog.show();
			// Runs after show(), once the dialog's views have been created.
			AlertDialogUtil.getInstance().dialogTitleLineColor(dialog);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 确认删除好友
	 */
	private class ConfirmDelFriendTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

		}

		/**
		 * When a connection exists and is connected, sends a DeleteFriend IQ straight over XMPP;
		 * otherwise finishes the screen. It returns false on every path, and onPostExecute does
		 * nothing with the result.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			// 已建立连接则发送删除请求，否则关闭界面
			try {
				if (currapp.XLEntity.xmppconn != null
						&& currapp.XLEntity.xmppconn.isConnected()) {
					 String friendjid = String.format(
					 SmackTool.getInstance().getJIDFormat(Friend.this),
					 fid.LoginName);
					 SmackIQ iq = new SmackIQ(
					 FriendOperateEnum.DeleteFriend.getValue());
					
					 iq.setType(IQ.Type.SET);
					 iq.getChildElementXML();
					 iq.setFrom(currapp.FULR.UserInfo.JID);
					 iq.setTo(friendjid);
                     currapp.XLEntity.xmppconn.sendPacket(iq);				
				} else {
					finish();
				}
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * http请求开始
	 */
	@Override
	protected void RequestDataBegin(String actionName, Object obj) {
		// The wait dialog shown here is dismissed either in RequestDataComplete's finally block or
		// in RequestDataError.
		if (loadmsg != null) {
			loadmsg.show();
		}

	}

	/**
	 * http请求结束
	 */
	@Override
	protected void RequestDataComplete(String response, String actionName,
			Object obj) {

		try {
			// Dispatch is on the action name, which is the same RequestEnum value that was passed
			// to httpRequestData. An unknown name matches no branch and only the wait dialog is
			// dismissed.
			if (TextUtils.equals(actionName, RequestEnum.QueryUserInfo.getValue())) {
				QueryUserInfoMethodResult entity = BaseGsonEntity.FromJson(response,
						QueryUserInfoMethodResult.class);
				// Copying the server's user and relationship fields into fid makes the later send,
				// add and delete paths use the server's login name, type and Sub rather than the
				// values passed in.
				if (entity.Success) {
					// 填充该用户数据
					fid.id = entity.UserInfo.ID;
					fid.Name = entity.UserInfo.Name;
					fid.LoginName = entity.UserInfo.LoginName;
					fid.Photo = entity.UserInfo.Photo;
					fid.Mobile = entity.UserInfo.Mobile;
					fid.Recv = entity.FirendRef.Recv;
					fid.Sub = entity.FirendRef.Sub;
					fid.Ask = entity.FirendRef.Ask;
					fid.UserType = entity.UserInfo.UserType;
					fid.OrgName = entity.UserInfo.OrgName;

					if (fid.Sub == 3) {
						sendmessagebtn.setVisibility(View.VISIBLE);
						addfriendbtn.setVisibility(View.GONE);
						delfriendbtn.setVisibility(View.VISIBLE);
					} else {
						sendmessagebtn.setVisibility(View.GONE);
						addfriendbtn.setVisibility(View.VISIBLE);
						delfriendbtn.setVisibility(View.GONE);
					}
				} else {
					// On failure the server's error text is shown and the buttons keep their
					// layout defaults.
					MsgTip.msgTipByLong(this, entity.ErrorMessage);
				}

			} else if (TextUtils.equals(actionName, RequestEnum.AddFriend.getValue())) {
				AddFriendMethodResult result = BaseGsonEntity.FromJson(response,
						AddFriendMethodResult.class);
				if (result.Success) {
					String friendjid = String.format(
							SmackTool.getInstance().getJIDFormat(
									getApplicationContext()), fid.LoginName);
					// IsFriend true means the add completes at once: send an AcceptFriend IQ,
					// store the roster request, queue a confirmation system message, notify Main
					// and finish. Otherwise an AddFriend IQ is sent and the screen closes after a
					// short delay.
					if (result.IsFriend){
						SmackIQ iq = new SmackIQ(
								FriendOperateEnum.AcceptFriend.getValue());
						iq.setType(IQ.Type.SET);
						iq.getChildElementXML();
						iq.setFrom(currapp.FULR.UserInfo.JID);
						iq.setTo(friendjid);
						// The IQ is sent only when the connection exists and is connected;
						// otherwise it is skipped while the server-side result still stands.
						if (currapp.XLEntity.xmppconn != null && currapp.XLEntity.xmppconn.isConnected()) {
							currapp.XLEntity.xmppconn.sendPacket(iq);
						}

	                    // Reads the stored roster request for this JID, sets ReqFrom to the friend
	                    // JID and writes it back with insert-or-update.
	                    RosterRequest ritem = NGBCommon.getInstance().getRosterRequestEntity(currapp,friendjid);
	                    ritem.ReqFrom = friendjid;
	                    NGBCommon.getInstance().insertOrUpdateRosterRequest(currapp, ritem);
	                    
	                    MsgTip.msgTipByLong(this, "成功添加好友");
	                    FriendUserEntity fue = new FriendUserEntity();
	                    fue.JID = friendjid;
	                    fue.Name = fid.Name;
	                    fue.Photo = fid.Photo;
	                    fue.UserType = fid.UserType;
	                    // Runs as an AsyncTask with the app and a FriendUserEntity built from the
	                    // refreshed fid values.
	                    NGBCommon.getInstance().new SendConfirmSystemMessageTask().execute(currapp, fue);
	                    sendMessage(ActivityKeys.Main.getValue(), MessageWhat.UPDATE_MAIL_COUNT, null);//通知朋友更新
						this.finish();
					}else{
						SmackIQ iq = new SmackIQ(
								FriendOperateEnum.AddFriend.getValue());
					
						iq.setType(IQ.Type.SET);
						iq.getChildElementXML();
						iq.setFrom(currapp.FULR.UserInfo.JID);
						iq.setTo(friendjid);
						if (currapp.XLEntity.xmppconn != null && currapp.XLEntity.xmppconn.isConnected()) {
							currapp.XLEntity.xmppconn.sendPacket(iq);
						}
	                    MsgTip.msgTipByLong(this,
								getString(R.string.addfriendMessage));
	                    
						// Finishes after 1000 ms instead of at once, so the screen stays up while
						// the message is shown.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Friend.this.finish();
							}
						}, 1000);
					}
				} else {
					MsgTip.msgTipByLong(this, result.ErrorMessage);
				}
			}else if (TextUtils.equals(actionName, RequestEnum.DeleteFriend.getValue())) {
				MethodResult result = BaseGsonEntity.FromJson(response,
						MethodResult.class);
				// A successful delete sends the DeleteFriend IQ if connected, removes the roster
				// entry (only for a non-empty JID) and the stored messages for that JID, posts
				// three refresh messages and finishes.
				if (result.Success) {
					String friendjid = String.format(
							SmackTool.getInstance().getJIDFormat(
									getApplicationContext()), fid.LoginName);
					SmackIQ iq = new SmackIQ(
							FriendOperateEnum.DeleteFriend.getValue());
					iq.setType(IQ.Type.SET);
					iq.getChildElementXML();
					iq.setFrom(currapp.FULR.UserInfo.JID);
					iq.setTo(friendjid);	
					if (currapp.XLEntity.xmppconn != null && currapp.XLEntity.xmppconn.isConnected()) {
						currapp.XLEntity.xmppconn.sendPacket(iq);
					}
					
					//本地删除好友记录
					if (!ObjectJudge.isNullOrEmpty(friendjid)) {
						NGBCommon.getInstance().delRosterbyJid(currapp, friendjid);
					}
					NGBCommon.getInstance().delMessageByFrdjid(currapp, friendjid);
					sendMessage(ActivityKeys.MessageKey.getValue(), MessageWhat.BIND_MESSAGE_LIST,
							null);// 通知消息更新
					sendMessage(ActivityKeys.Main.getValue(), MessageWhat.UPDATE_MAIL_COUNT, null);// 通知朋友更新
					sendMessage(ActivityKeys.Main.getValue(), MessageWhat.XMPP_RECEIVE_MESSAGE_M, null);
					this.finish();
				} else {
					MsgTip.msgTipByLong(this, result.ErrorMessage);
				}
			}
			

		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		} finally {
			// 取消等待
			if (loadmsg != null) {
				loadmsg.dismiss();
			}
		}
	}

	/**
	 * http请求失败
	 */
	@Override
	protected void RequestDataError(String response, String actionName,
			Object obj) {
		// A failed request only hides the wait dialog; no message is shown and the buttons are
		// unchanged.
		if (loadmsg != null) {
			loadmsg.dismiss();
		}
	}

	/**
	 * 根据朋友jid找出对应好友请求标识
	 * 
	 * @param fjid
	 * @return
	 */
	private int getFrdRequestId(String fjid) {
		// Scans the new friend requests in order and returns the ReqId of the first whose ReqFrom
		// equals fjid. For example, with [A→7, B→9], B gives 9; an empty list or no match gives 0.
		List<RosterRequest> rrlst = new ArrayList<RosterRequest>();
		rrlst = NGBCommon.getInstance().getAllNewFriendsRequestList(currapp);
		int rid = 0;
		for (int i = 0; i < rrlst.size(); i++) {
			RosterRequest rr = rrlst.get(i);
			if (TextUtils.equals(rr.ReqFrom, fjid)) {
				rid = rr.ReqId;
				break;
			}
		}
		return rid;
	}

	/**
	 * 显示照片方法
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped. For example, the first load of a URI fades in over 500 ms
			// and records the URI; a later load of the same URI shows without animation.
			if (loadedImage != null) {
				try {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				} catch (Exception ex) {
					LogUnit.getInstance().logexception(ex);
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
		//umeng app次数和时间统计
		MobclickAgent.onPageStart("Friend"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		
		//用户标识为0时退出登录
		if(currapp.FULR.UserInfo.ID==0){
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	/**
	 * pause周期
	 */
	@Override
	protected void onPause() {
		super.onPause();
		//umeng app次数和时间统计
		MobclickAgent.onPageEnd("Friend");
		MobclickAgent.onPause(this);
	}

	/**
	 * destroy周期
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a still-showing delete confirmation and clears the reference before the screen
		// is unregistered.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		removeActivity(this);
	}

}
