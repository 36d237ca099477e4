/*
 * Shows the members of one class group and lets the user open a member's profile or the group
 * chat. init reads ClassesMembersInitData from the intent, fills the class and organisation titles
 * and calls requestMemberList, which posts GetClassContacts with the class code and the current
 * user ID. RequestDataBegin shows the LoadWait dialog. RequestDataComplete stores the returned
 * contacts in contactlist and only then attaches ClassMemberAdapter; both completion and error
 * dismiss the dialog. Rows, item clicks and the adapter all index the same contactlist, so
 * positions line up.
 */
package com.android.nageban;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enties.GetClassContactsActionRequest;
import com.android.nageban.enties.GetClassContactsItem;
import com.android.nageban.enties.GetClassContactsMethodResult;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.FriendSourceEnum;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.MessageSourceType;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.ChatInitData;
import com.android.nageban.passparam.enties.ClassesMembersInitData;
import com.android.nageban.passparam.enties.FriendInitData;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PublicObject;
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

/**
 * 班级成员主界面
 */
public class ClassesMembers extends BaseForActivity<GetClassContactsActionRequest> implements AdapterView.OnItemClickListener {

	private ImageButton backbtnib = null;
	private TextView classesnametv = null;
	private TextView orgnametv = null;
	private Button groupchatbtn = null;
	private ListView classesmemberlstlv = null;
	private ClassesMembersInitData cmid = new ClassesMembersInitData();
	private ClassMemberAdapter cmadapter = null;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	private ImageLoadingListener animateFirstListener = null;
	/**
	 * URIs whose portrait has already faded in on this screen; it is wrapped with
	 * Collections.synchronizedList so each contains and add call is synchronized.
	 */
	private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	private LoadWait loadmsg = null;
	private MAApplication currapp = null;
	
	/**
	 * Starts empty so the adapter reports zero rows; it is replaced wholesale by the list from a
	 * successful response.
	 */
	private List<GetClassContactsItem> contactlist = new ArrayList<GetClassContactsItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.classesmembers);
		addCurrActivity(this);
		init();
		super.onCreate(savedInstanceState);
	}
	
	private void init() {
		try {
			backbtnib = (ImageButton) findViewById(R.id.backbtnib);
			backbtnib.setOnClickListener(clickevent);
			classesnametv = (TextView) findViewById(R.id.classesnametv);
			orgnametv = (TextView) findViewById(R.id.orgnametv);
			groupchatbtn = (Button) findViewById(R.id.groupchatbtn);
			groupchatbtn.setOnClickListener(clickevent);
			classesmemberlstlv = (ListView) findViewById(R.id.classesmemberlstlv);
			classesmemberlstlv.setOnItemClickListener(this);
			cmadapter = new ClassMemberAdapter();
			loadmsg = new LoadWait(this, getString(R.string.loadingpleasewait));
			imageLoader = ImageLoader.getInstance();
			// The qw drawable is shown while loading, for an empty URI and on failure; images are
			// cached in memory and on disc and drawn with 5-pixel rounded corners.
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.qw)
					.showImageForEmptyUri(R.drawable.qw).showImageOnFail(R.drawable.qw).cacheInMemory().cacheOnDisc()
					.displayer(new RoundedBitmapDisplayer(5)).build();
			animateFirstListener = new AnimateFirstDisplayListener();
			currapp = (MAApplication) getApplication();
			Bundle _bundle = getIntent().getExtras();
			// Without extras no request is made and the list stays empty.
			if (_bundle != null) {
				String cmidjson = _bundle.getString("6a41a481ddfc41b6a13e9af6454bf44b");
				cmid = BaseGsonEntity.FromJson(cmidjson, ClassesMembersInitData.class);
				// GroupEnt supplies both titles here, and later the class code and the chat room
				// details.
				classesnametv.setText(cmid.GroupEnt.NaturalName);
				orgnametv.setText(cmid.GroupEnt.OrgName);
				requestMemberList();
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		} 
	}
	
	/**
	 * 项目Item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// position indexes contactlist directly, which matches the rows because getItem and
			// getView read the same list.
			GetClassContactsItem ccitem = contactlist.get(position);
			FriendInitData fid = new FriendInitData();
			fid.id = ccitem.UserId;
			fid.jid = ccitem.JID;
			fid.UserType = ccitem.UserType;
			fid.OrgName = ccitem.ClassNaturalName;
			fid.Name = ccitem.UserName;
			fid.LoginName = ccitem.UserLoginName;
			fid.Sub = ccitem.Sub;
			// Tags the profile as opened from a class member list before it is serialized as JSON
			// for Friend.
			fid.FSE = FriendSourceEnum.ClassesMembers;
			fid.Photo = ccitem.Photo;
			Intent _intent = new Intent();
			_intent.putExtra("233a1c4408004f60a0c2f8fd6ae595f9", BaseGsonEntity.ToJson(fid));
			_intent.setClass(this, Friend.class);
			startActivity(_intent);
			// The zoom animations replace the default transition; Android requires this call right
			// after startActivity.
			overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		} 
	}
	
	/**
	 * 班级成员列表数据适配器
	 */
	private class ClassMemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows contactlist, so replacing the list and then setting the adapter
			// shows the new rows.
			return contactlist.size();
		}

		@Override
		public Object getItem(int position) {
			return contactlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ClassMemberViewHodler hodler = null;
				// View-holder pattern: a row is inflated and its three views cached in the tag
				// only when no recycled view is offered; recycled rows reuse the cached holder.
				if (convertView == null) {
					hodler = new ClassMemberViewHodler();
					convertView = GlobalUtils.getLayoutByResId(ClassesMembers.this, R.layout.classesmembersitem);
					hodler.userportraitiv = (ImageView) convertView.findViewById(R.id.userportraitiv);
					hodler.usernametv = (TextView) convertView.findViewById(R.id.usernametv);
					hodler.userrelationtv = (TextView) convertView.findViewById(R.id.userrelationtv);
					convertView.setTag(hodler);
				} else {
					hodler = (ClassesMembers.ClassMemberViewHodler) convertView.getTag();
				}
				GetClassContactsItem ccitem = contactlist.get(position);
				// animateFirstListener decides whether the loaded portrait fades in.
				imageLoader.displayImage(ccitem.Photo, hodler.userportraitiv, options, animateFirstListener);
				// A row with no ChildRelation shows the user's own name labelled with the teacher
				// string; otherwise it shows ChildName with the ChildRelation text.
				if (ObjectJudge.isNullOrEmpty(ccitem.ChildRelation)) {
					hodler.usernametv.setText(ccitem.UserName);
					hodler.userrelationtv.setText(getResources().getString(R.string.teacher));
				} else {
					hodler.usernametv.setText(ccitem.ChildName);
					hodler.userrelationtv.setText(ccitem.ChildRelation);
				}
			} catch (Exception e) {
				LogUnit.getInstance().logexception(e);
			} 
			return convertView;
		}
		
	}
	
	/**
	 * 班级成员ViewHoder
	 */
	private class ClassMemberViewHodler {
		public ImageView userportraitiv = null;//头像
		public TextView usernametv = null;//名称
		public TextView userrelationtv = null;//关系
	}
	
	/**
	 * 请求班级成员
	 */
	private void requestMemberList() {
		GetClassContactsActionRequest requestentity = new GetClassContactsActionRequest();
		// The group's Name is sent as the class code, the same value used to build the chat room
		// JID.
		requestentity.ClassCode = cmid.GroupEnt.Name;
		requestentity.UserId = currapp.FULR.UserInfo.ID;
		String ccjson = BaseGsonEntity.ToJson(requestentity);
		String action = RequestEnum.GetClassContacts.getValue();
		httpRequestData(action, ccjson, requestentity);
	}
	
	@Override
	protected void RequestDataBegin(String actionName, GetClassContactsActionRequest requestentity) {
		// The dialog shown here is dismissed in RequestDataComplete's finally block or in
		// RequestDataError.
		if (loadmsg != null) {
			loadmsg.show();
		}
	}

	@Override
	protected void RequestDataComplete(String response, String actionName, GetClassContactsActionRequest requestentity) {
		try {
			if (TextUtils.equals(actionName, RequestEnum.GetClassContacts.getValue())) {
				GetClassContactsMethodResult entity = BaseGsonEntity.FromJson(response, GetClassContactsMethodResult.class);
				if (entity.Success) {
					// The adapter is attached only after a successful load, and setting it makes
					// the list read the new contactlist.
					contactlist = entity.List;
					classesmemberlstlv.setAdapter(cmadapter);
				} else {
					// A failure reported by the server leaves the previous list in place and shows
					// its message.
					MsgTip.msgTipByLong(this, entity.ErrorMessage);
				}
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		} finally {
			if (loadmsg != null) {
				loadmsg.dismiss();
			}
		}
	}

	@Override
	protected void RequestDataError(String response, String actionName, GetClassContactsActionRequest requestentity) {
		if (loadmsg != null) {
			loadmsg.dismiss();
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
		MobclickAgent.onPageStart("ClassesMembers");
		MobclickAgent.onResume(this);
		// A user ID of 0 is handled by calling PublicObject.logout.
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassesMembers");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}

	private android.view.View.OnClickListener clickevent = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backbtnib:
				finish();
				break;
			case R.id.groupchatbtn:
				ChatInitData cid = new ChatInitData();
				cid.FromJID = currapp.FULR.UserInfo.JID;
				// The room JID is the group name, an at sign and the massservicename string, e.g.
				// name "g1" and service "rooms" give "g1@rooms".
				cid.ToJID = String.format("%1$s@%2$s", cmid.GroupEnt.Name, getString(R.string.massservicename));
				cid.LoginName = cmid.GroupEnt.Name;
				cid.UserName =  currapp.FULR.UserInfo.Name;
				cid.FromPhoto = currapp.FULR.UserInfo.Photo;
				cid.RoomName = cmid.GroupEnt.NaturalName;
				cid.RoomPhoto = cmid.GroupEnt.Photo;
				cid.IsMass = true;
				cid.MSType = MessageSourceType.Room;
				// updateReadedByFriend is called for the room JID with IsMass true before the chat
				// opens. Then XMPP_RECEIVE_MESSAGE_M is posted to the Main key and
				// BIND_MESSAGE_LIST to the message key through sendMessage.
				NGBCommon.getInstance().updateReadedByFriend(currapp, cid.ToJID, cid.IsMass, false);
				sendMessage(ActivityKeys.Main.getValue(), MessageWhat.XMPP_RECEIVE_MESSAGE_M, "");
				sendMessage(ActivityKeys.MessageKey.getValue(), MessageWhat.BIND_MESSAGE_LIST, null);
				Intent _intent = new Intent();
				_intent.putExtra("2d5425a95c2e433ab48dff2e4e4cd8f7", BaseGsonEntity.ToJson(cid));
				_intent.setClass(ClassesMembers.this, ChatMain.class);
				ClassesMembers.this.startActivity(_intent);
				ClassesMembers.this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
				// This screen is finished after starting ChatMain, so leaving the chat does not
				// return to the member list.
				ClassesMembers.this.finish();
				break;
			}
		}
		
	};
	
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap skips the animation.
			if (loadedImage != null) {
				try {
					ImageView imageView = (ImageView) view;
					// A URI not yet in displayedImages fades in over 500 ms and is then recorded.
					// Later completions of the same URI, such as when a row is recycled, appear
					// without animation.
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
}
