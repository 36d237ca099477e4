/*
 * Shows the contact-book screen from the friend and group data held in currapp.FULR. The friend
 * list is split into teacher/organization and friend lists, and three LinearLayout sections
 * (classes, teachers, friends) are rebuilt by inflating one row per entry plus a thin divider. A
 * badge counts pending requests. The sort-and-bind pass runs once from init and again whenever a
 * broadcast carrying a MailRSCEntity with RefreshFrdTH arrives. Row clicks serialize the entity to
 * JSON and hand it to the detail screen as an Intent extra, and portraits fade in only the first
 * time their URI is displayed.
 */
package com.android.nageban;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.RSCReceiver;
import android.slcore.entitys.BaseGsonEntity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.nageban.enties.FriendUserEntity;
import com.android.nageban.enties.GetFriendsIncludeRequestAndClassAction;
import com.android.nageban.enties.GroupEntity;
import com.android.nageban.enums.FriendSourceEnum;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.MailRSCEnum;
import com.android.nageban.enums.UserTypeEnum;
import com.android.nageban.passparam.enties.ClassesMembersInitData;
import com.android.nageban.passparam.enties.FriendInitData;
import com.android.nageban.passparam.enties.MailRSCEntity;
import com.android.nageban.utils.LogUnit;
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
 * The three RequestData callbacks below have empty bodies, so everything shown comes from
 * currapp.FULR.
 */
public class Mail extends BaseForActivity<GetFriendsIncludeRequestAndClassAction> {
	/* 全局上下文 */
	private MAApplication currapp = null;
	/* 教师列表 */
	private List<FriendUserEntity> theacherlist = new ArrayList<FriendUserEntity>();
	/* 朋友列表 */
	private List<FriendUserEntity> friendlist = new ArrayList<FriendUserEntity>();

	/* 视图 */
	private ImageView addfriendib = null;
	/**
	 * Found inside the popup each time the popup is inflated, not in the activity layout.
	 */
	private TextView addfriendtv = null;
	private RelativeLayout orginmailll = null;
	private RelativeLayout newfriendrl = null;
	private LinearLayout classeslistll = null;
	private LinearLayout theacherlistll = null;
	private LinearLayout friendlistll = null;

	/* 异步图片缓存和显示 */
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	private ImageLoadingListener animateFirstListener = null;
	/**
	 * URIs that have already faded in once, consulted by AnimateFirstDisplayListener.
	 */
	private List<String> displayedImages = null;
	// 好友列表刷新接收器
	private RSCReceiver frdlstreceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because init looks up every view with findViewById.
		setContentView(R.layout.mail);
		this.addCurrActivity(this);// 将当前的activity添加到集合
		// 注册广播接收器
		init();
		// The base onCreate runs last, after the views, image loader and receiver are in place.
		super.onCreate(savedInstanceState);
	}

	/**
	 * 页面初始化函数
	 */
	private void init() {
		try {
			addfriendib = (ImageView) this.findViewById(R.id.addfriendib);
			addfriendib.setOnClickListener(clickevent);
			orginmailll = (RelativeLayout) this.findViewById(R.id.orginmailll);
			orginmailll.setOnClickListener(clickevent);
			newfriendrl = (RelativeLayout) this.findViewById(R.id.newfriendrl);
			newfriendrl.setOnClickListener(clickevent);

			classeslistll = (LinearLayout) this.findViewById(R.id.classeslistll);
			theacherlistll = (LinearLayout) this.findViewById(R.id.theacherlistll);
			friendlistll = (LinearLayout) this.findViewById(R.id.friendlistll);

			currapp = (MAApplication) getApplication();
			// A synchronized wrapper makes each contains and add call from the image-load callback
			// atomic.
			displayedImages = Collections.synchronizedList(new LinkedList<String>());
			imageLoader = ImageLoader.getInstance();
			// The default portrait appears while loading, for an empty URI and on failure; images
			// are cached in memory and on disc and drawn with a corner radius of 5.
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.portrait_def)
					.showImageForEmptyUri(R.drawable.portrait_def).showImageOnFail(R.drawable.portrait_def)
					.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();
			animateFirstListener = new AnimateFirstDisplayListener();

			// 刷新通讯录-老师朋友列表
			refreshFrdThList();

			// Rebuilds the lists when another screen broadcasts a change; the JSON payload uses
			// the same string as its extra key and as the action registered below.
			frdlstreceiver = new RSCReceiver(this) {
				@Override
				protected void receiveBroadResult(Intent intent) {
					if (intent != null) {
						try {
							Bundle _bundle = intent.getExtras();
							if (_bundle != null) {
								// 请求参数
								String rscjson = _bundle.getString("1562c73244c449ba803aa367f9b90588");
								MailRSCEntity rscentity = BaseGsonEntity.FromJson(rscjson, MailRSCEntity.class);
								// Only RefreshFrdTH causes a rebuild; any other value leaves the
								// screen as it is.
								if (rscentity.MRSC == MailRSCEnum.RefreshFrdTH) {
									// 刷新通讯录
									refreshFrdThList();
								} else if (rscentity.MRSC == MailRSCEnum.NotifyStatus) {
								}
							}
						} catch (Exception ex) {
							// A bad payload is logged here, so one malformed broadcast cannot
							// crash the activity.
							LogUnit.getInstance().logexception(ex);
						}
					}
				}
			};
			frdlstreceiver.registerAction("1562c73244c449ba803aa367f9b90588");
		} catch (Exception ex) {
			// Any failure during setup is logged, and the steps after the failing one are skipped.
			LogUnit.getInstance().logexception(ex);
		}
	}

	/**
	 * One listener serves the activity buttons and the popup entry, dispatching on the clicked
	 * view's id.
	 */
	private OnClickListener clickevent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.addfriendib:
				// popupWindow comes from the base class; a second tap while the menu is open does
				// nothing, so popups never stack.
				if (popupWindow == null || !popupWindow.isShowing()) {
					View popview = GlobalUtils.getLayoutByResId(Mail.this, R.layout.messageaddmenus);
					showAsDropDownPanel(popview, v, 0, 0);
					// The entry belongs to the freshly inflated popup view, so its listener has to
					// be attached again on every open.
					addfriendtv = (TextView) popview.findViewById(R.id.addfriendtv);
					addfriendtv.setOnClickListener(clickevent);
				}
				break;
			case R.id.addfriendtv:
				// The menu is closed first so it does not stay on screen behind the new activity.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				Intent _intent = new Intent();
				_intent.setClass(Mail.this, AddFriend.class);
				startActivity(_intent);
				// Every navigation from this screen uses the same zoom-in/zoom-out transition.
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			case R.id.newfriendrl:
				// 点击新朋友
				_intent = new Intent();
				_intent.setClass(Mail.this, NewFriend.class);
				startActivity(_intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			case R.id.orginmailll:
				// 点击机构通讯录
				_intent = new Intent();
				_intent.setClass(Mail.this, OrgList.class);
				startActivity(_intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			}
		}
	};

	/**
	 * 接受申请，提示信息
	 */
	private void notifyStatus() {
		// Fills the badge on the "new friend" row with the number of pending requests.
		LinearLayout newfrdcountmarkll = (LinearLayout) findViewById(R.id.newfriendcountmarkll);
		TextView nfcmarktv = (TextView) newfrdcountmarkll.findViewById(R.id.nfcmarktexttv);
		int count = 0;
		// A null Friends list is treated as empty, which gives a count of 0 and hides the badge.
		for (FriendUserEntity item : currapp.FULR.Friends != null ? currapp.FULR.Friends
				: new ArrayList<FriendUserEntity>()) {
			// A Sub of 0 means the request is not yet verified, which is what the badge counts.
			if (item.Sub == 0) {
				count++;
			}
		}
		if (count > 0) {
			newfrdcountmarkll.setVisibility(View.VISIBLE);
			// For example, 150 pending requests show "99+", and 7 show "7".
			if (count > 99) {
				nfcmarktv.setText("99+");
			} else {
				nfcmarktv.setText(count + "");
			}
		} else {
			newfrdcountmarkll.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新通讯录教师朋友列表
	 */
	private void refreshFrdThList() {
		// 教师和朋友类型，0未验证，1已经通过，2已经拒绝，3正常
		// 未验证的需要在"新朋友"中显示，已经通过，拒绝不显示，只有正常在通讯录中显示
		notifyStatus();
		// 首先对数据进行分类，添加到不同的list
		friendlist.clear();
		// Both lists are cleared on every call, so repeated refreshes never duplicate entries.
		theacherlist.clear();
		if (!ObjectJudge.isNullOrEmpty(currapp.FULR.Friends)) {
			for (int i = 0; i < currapp.FULR.Friends.size(); i++) {
				FriendUserEntity item = currapp.FULR.Friends.get(i);
				// Only entries with Sub 3 (normal) are listed; organization users share the
				// teacher section, and other user types are dropped.
				if (item.UserType == UserTypeEnum.Friend.getValue() && item.Sub == 3) {
					// 朋友
					friendlist.add(item);
				} else if ((item.UserType == UserTypeEnum.Theacher.getValue()
						|| item.UserType == UserTypeEnum.Org.getValue()) && item.Sub == 3) {
					theacherlist.add(item);
				}
			}
		}
		// 绑定班级列表
		bindClassesList();
		// 绑定老师列表
		bindTheacherList();
		// 绑定朋友列表
		bindFriendList();
	}

	/**
	 * 绑定班级列表
	 */
	private void bindClassesList() {
		try {
			// The section is emptied first, so each refresh replaces the rows rather than
			// appending to them.
			classeslistll.removeAllViews();
			if (!ObjectJudge.isNullOrEmpty(currapp.FULR.Groups)) {
				for (int i = 0; i < currapp.FULR.Groups.size(); i++) {
					GroupEntity group = currapp.FULR.Groups.get(i);
					View vitem = GlobalUtils.getLayoutByResId(Mail.this, R.layout.mailclassesitem);
					TextView classesnametv = (TextView) vitem.findViewById(R.id.classesnametv);
					classesnametv.setText(group.NaturalName);
					TextView orgnametv = (TextView) vitem.findViewById(R.id.orgnametv);
					orgnametv.setText(group.OrgName);

					// The tag holds a JSON copy of this group, which the click handler parses back
					// to find out which row was tapped.
					vitem.setTag(BaseGsonEntity.ToJson(group));
					vitem.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							GroupEntity gent = BaseGsonEntity.FromJson(v.getTag() + "", GroupEntity.class);
							ClassesMembersInitData cmid = new ClassesMembersInitData();
							cmid.GroupEnt = gent;
							Intent _intent = new Intent();
							// The group is wrapped in ClassesMembersInitData and passed to
							// ClassesMembers as JSON under this key.
							_intent.putExtra("6a41a481ddfc41b6a13e9af6454bf44b", BaseGsonEntity.ToJson(cmid));
							_intent.setClass(Mail.this, ClassesMembers.class);
							startActivity(_intent);
							overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
						}
					});
					classeslistll.addView(vitem);
					// A divider follows every row, including the last one.
					classeslistll.addView(buildView());
				}
			}
		} catch (Exception ex) {
			LogUnit.getInstance().logexception(ex);
		}
	}

	/**
	 * 绑定老师列表
	 */
	private void bindTheacherList() {
		try {
			theacherlistll.removeAllViews();
			if (!ObjectJudge.isNullOrEmpty(theacherlist)) {
				for (int i = 0; i < theacherlist.size(); i++) {
					FriendUserEntity item = theacherlist.get(i);
					View vitem = GlobalUtils.getLayoutByResId(Mail.this, R.layout.mailtheacheritem);
					ImageView theacherportraitiv = (ImageView) vitem.findViewById(R.id.theacherportraitiv);
					// A null or empty Photo falls back to the default portrait through
					// showImageForEmptyUri.
					imageLoader.displayImage(item.Photo, theacherportraitiv, options, animateFirstListener);
					TextView theachernametv = (TextView) vitem.findViewById(R.id.theachernametv);
					TextView orgname = (TextView) vitem.findViewById(R.id.orgname);
					theachernametv.setText(item.Name);
					orgname.setText(item.OrgName);

					// As with the class rows, the tag carries the entity as JSON for the click
					// handler to rebuild.
					vitem.setTag(BaseGsonEntity.ToJson(item));
					vitem.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							FriendUserEntity entity = BaseGsonEntity
									.FromJson(v.getTag() + "", FriendUserEntity.class);
							// Teacher and friend rows share one navigation path to the Friend
							// screen.
							jumpToFriend(entity);
						}
					});
					theacherlistll.addView(vitem);
					theacherlistll.addView(buildView());
				}
			}
		} catch (Exception ex) {
			LogUnit.getInstance().logexception(ex);
		}
	}

	/**
	 * 绑定朋友列表
	 */
	private void bindFriendList() {
		try {
			// Same rebuild pattern as the teacher section, but with a different row layout and no
			// organization name.
			friendlistll.removeAllViews();
			if (!ObjectJudge.isNullOrEmpty(friendlist)) {
				for (int i = 0; i < friendlist.size(); i++) {
					FriendUserEntity item = friendlist.get(i);
					View vitem = GlobalUtils.getLayoutByResId(Mail.this, R.layout.frienditem);
					ImageView friendportraitiv = (ImageView) vitem.findViewById(R.id.friendportraitiv);
					imageLoader.displayImage(item.Photo, friendportraitiv, options, animateFirstListener);
					TextView friendnametv = (TextView) vitem.findViewById(R.id.friendnametv);
					friendnametv.setText(item.Name);

					vitem.setTag(BaseGsonEntity.ToJson(item));
					vitem.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							FriendUserEntity entity = BaseGsonEntity
									.FromJson(v.getTag() + "", FriendUserEntity.class);
							jumpToFriend(entity);
						}
					});
					friendlistll.addView(vitem);
					friendlistll.addView(buildView());
				}
			}
		} catch (Exception ex) {
			LogUnit.getInstance().logexception(ex);
		}
	}

	/**
	 * 跳转到朋友信息页面
	 * 
	 * @param entity
	 */
	private void jumpToFriend(FriendUserEntity entity) {
		try {
			FriendInitData fid = new FriendInitData();
			// Copies the displayed fields into the Friend screen's init data field by field.
			fid.id = entity.ID;
			fid.jid = entity.JID;
			fid.UserType = entity.UserType;
			fid.OrgName = entity.OrgName;
			fid.Sub = entity.Sub;
			fid.Name = entity.Name;
			fid.LoginName = entity.LoginName;
			fid.Photo = entity.Photo;
			// Marks the contact list as the source, so the Friend screen can tell where it was
			// opened from.
			fid.FSE = FriendSourceEnum.FriendList;
			Intent _intent = new Intent();
			_intent.putExtra("233a1c4408004f60a0c2f8fd6ae595f9", BaseGsonEntity.ToJson(fid));
			_intent.setClass(this, Friend.class);
			startActivity(_intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		} catch (Exception ex) {
			LogUnit.getInstance().logexception(ex);
		}
	}

	@Override
	protected void RequestDataBegin(String actionName, GetFriendsIncludeRequestAndClassAction obj) {
	}

	@Override
	protected void RequestDataComplete(String response, String actionName,
			GetFriendsIncludeRequestAndClassAction obj) {
	}

	@Override
	protected void RequestDataError(String response, String actionName, GetFriendsIncludeRequestAndClassAction obj) {
	}

	/**
	 * Builds a full-width divider of about half a density-independent pixel, rounded to the
	 * nearest whole pixel: at density 2.0 it is (int)(1.0+0.5)=1 px, and at 3.0 it is
	 * (int)(1.5+0.5)=2 px.
	 */
	private View buildView() {
		// 设置控件布局
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (0.5 * GlobalUtils.getDensity(this) + 0.5));
		LinearLayout row = new LinearLayout(this);
		// A light grey line drawn between rows.
		row.setBackgroundColor(Color.rgb(206, 206, 210));
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(param);
		return row;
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
		removeActivity(this);
		// Pairs with the registerAction call in init, so broadcasts stop reaching a destroyed
		// activity.
		unregisterReceiver(frdlstreceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking in Umeng analytics, matched by onPageEnd and onPause in
		// onPause.
		MobclickAgent.onPageStart("Mail");
		MobclickAgent.onResume(this);
		// 用户ID为0时强制重新登录
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page and session started in onResume.
		MobclickAgent.onPageEnd("Mail");
		MobclickAgent.onPause(this);
	}

	/**
	 * 
	 * 描述 : 头像异步加载显示监听器.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				try {
					ImageView imageView = (ImageView) view;
					// A URI fades in only the first time it is seen; after a refresh, rows reusing
					// the same URI appear without the animation.
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						// The fade-in lasts 500 ms.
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
