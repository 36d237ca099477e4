package com.android.nageban;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseForActivity;
import android.slcore.GlobalUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enties.AddFriendActionRequest;
import com.android.nageban.enties.FamilyUserLoginResult;
import com.android.nageban.enties.FriendUserEntity;
import com.android.nageban.enties.GetMyRosterActionRequest;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enties.RosterRequest;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.FriendOperateEnum;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PublicObject;
import com.android.nageban.utils.SmackIQ;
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

import org.jivesoftware.smack.packet.IQ;

/**
 * Shows the current user's roster. Rows with Sub 0 get an accept button, and rows with Sub 1 show
 * a waiting label instead.
 */
public class NewFriend extends BaseForActivity<Object>
{

	private ImageView backbtnib = null;// 返回按钮
	
	private ListView newfriendlstlv = null;
	
	private MAApplication currapp = null;// 当前应用程序application
	
	private LoadWait loadmsg = null;
	
	private NewFriendAdapter nfadapter = null;
	
	private List<FriendUserEntity> friendlst = new ArrayList<FriendUserEntity>();
	
	private DisplayImageOptions options = null;
	
	private ImageLoader imageLoader = null;
	
	private ImageLoadingListener animateFirstListener = null;
	
	/**
	 * Image URIs that have already faded in once. Each URI gets the fade only on its first
	 * successful load during this activity's life.
	 */
	private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	
	/**
	 * JID of the friend whose accept request was last sent. A roster reload resets it to empty.
	 */
	private String Jid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.newfriend);
		this.addCurrActivity(this);
		this.init();
		super.onCreate(savedInstanceState);
	}
	
	private View.OnClickListener clickevent = new View.OnClickListener()// 监听器
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.backbtnib:
					finish();
					break;
			}
		}
	};
	
	/**
	 * Any exception is only logged, and it skips the remaining steps, so fields set later (such as
	 * loadmsg) can stay null.
	 */
	private void init()
	{
		try
		{
			this.backbtnib = (ImageView) this.findViewById(R.id.backbtnib);
			this.backbtnib.setOnClickListener(this.clickevent);
			this.newfriendlstlv = (ListView) this.findViewById(R.id.newfriendlstlv);
			this.currapp = (MAApplication) this.getApplication();
			this.imageLoader = ImageLoader.getInstance();
			// The same placeholder is used while loading, for an empty URI and on failure. Corners
			// are rounded with radius 5.
			this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.portrait_def).showImageForEmptyUri(R.drawable.portrait_def).showImageOnFail(R.drawable.portrait_def).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();
			this.animateFirstListener = new AnimateFirstDisplayListener();
			this.nfadapter = new NewFriendAdapter();
			this.getNewFriendDataList();
			// Removing first means only one handler is kept under this key if the screen is
			// created again.
			this.removeHandler(ActivityKeys.NewFriend.getValue());
			this.addHandler(ActivityKeys.NewFriend.getValue(), this._handler);
			this.loadmsg = new LoadWait(this, this.getString(R.string.loadingpleasewait));
		}
		catch (Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
	}
	
	@Override
	protected void loadDataByClickScreen()
	{
	
	}
	
	@Override
	protected void onRunningForeground()
	{
	
	}
	
	private Handler _handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// reload the friend list on request
			if (msg.what == MessageWhat.REFRESH_NEW_FRIENDS)
			{
				getNewFriendDataList();
			}
		}
	};
	
	/**
	 * The reply arrives in RequestDataComplete under the GetMyRoster action name.
	 */
	private void getNewFriendDataList()
	{
		try
		{
			GetMyRosterActionRequest requestentity = new GetMyRosterActionRequest();
			requestentity.UserId = this.currapp.FULR.UserInfo.ID;
			String json = BaseGsonEntity.ToJson(requestentity);
			String action = RequestEnum.GetMyRoster.getValue();
			this.httpRequestData(action, json, requestentity);
		}
		catch (Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
	}
	
	@Override
	protected void RequestDataBegin(String actionName, Object requestentity)
	{
	
	}
	
	/**
	 * Handles replies by action name. Actions other than GetMyRoster and AgreeFriend are ignored.
	 * The wait dialog is dismissed in every case, including when parsing throws.
	 */
	@Override
	protected void RequestDataComplete(String response, String actionName, Object requestentity)
	{
		try
		{
			if (TextUtils.equals(actionName, RequestEnum.GetMyRoster.getValue()))
			{
				FamilyUserLoginResult entity = BaseGsonEntity.FromJson(response, FamilyUserLoginResult.class);
				if (entity.Success)
				{
					// The adapter reads friendlst from this activity, so replacing the reference
					// and setting the adapter again is enough to show the new list.
					this.friendlst = entity.Friends;
					this.Jid = "";
					this.newfriendlstlv.setAdapter(this.nfadapter);
				}
			}
			else if (TextUtils.equals(actionName, RequestEnum.AgreeFriend.getValue()))
			{
				MethodResult result = BaseGsonEntity.FromJson(response, MethodResult.class);
				if (result.Success)
				{
					// For AgreeFriend the request entity is the tapped row's FriendUserEntity,
					// passed in from the button listener.
					FriendUserEntity _fuitem = (FriendUserEntity) requestentity;
					// Once the server has accepted, the friend is also told over XMPP with a SET
					// IQ sent from the user's own JID to the friend's JID.
					SmackIQ iq = new SmackIQ(FriendOperateEnum.AcceptFriend.getValue());
					iq.setType(IQ.Type.SET);
					iq.getChildElementXML();
					iq.setFrom(this.currapp.FULR.UserInfo.JID);
					iq.setTo(_fuitem.JID);
					if (this.currapp.XLEntity.xmppconn != null && this.currapp.XLEntity.xmppconn.isConnected())
					{
						this.currapp.XLEntity.xmppconn.sendPacket(iq);
					}
					// This changes the same object the list holds, so the redraw reflects it.
					_fuitem.Sub = 3;
					this.nfadapter.notifyDataSetChanged();
					
					// Stores the friend's JID as the requester on the saved roster request for
					// that JID.
					RosterRequest ritem = NGBCommon.getInstance().getRosterRequestEntity(this.currapp, _fuitem.JID);
					ritem.ReqFrom = _fuitem.JID;
					NGBCommon.getInstance().insertOrUpdateRosterRequest(this.currapp, ritem);
					
					// Notify the main screen, send the confirmation message in the background, and
					// then close this screen.
					sendMessage(ActivityKeys.Main.getValue(), MessageWhat.UPDATE_MAIL_COUNT, null);// 同意好友消息通知
					NGBCommon.getInstance().new SendConfirmSystemMessageTask().execute(this.currapp, _fuitem);
					this.finish();
				}
				else
				{
					// The tapped button stays unclickable until its row is bound again with Sub 0.
					MsgTip.msgTipByLong(this, result.ErrorMessage);
				}
			}
		}
		catch (Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
		finally
		{
			this.loadmsg.dismiss();
		}
	}
	
	@Override
	protected void RequestDataError(String response, String actionName, Object requestentity)
	{
		this.loadmsg.dismiss();
	}
	
	/**
	 * Every method reads the activity's current friendlst rather than keeping a copy of its own.
	 */
	private class NewFriendAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount()
		{
			return friendlst.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return friendlst.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			// The item id is the entity's ID, not the row position.
			return friendlst.get(position).ID;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try
			{
				NewFriendViewHodler hodler = null;
				if (convertView == null)
				{
					hodler = new NewFriendViewHodler();
					convertView = GlobalUtils.getLayoutByResId(NewFriend.this, R.layout.newfrienditem);
					hodler.friendheadiv = (ImageView) convertView.findViewById(R.id.friendheadiv);
					hodler.friendnametv = (TextView) convertView.findViewById(R.id.friendnametv);
					hodler.friendstatustv = (TextView) convertView.findViewById(R.id.friendstatustv);
					hodler.receivebtn = (Button) convertView.findViewById(R.id.receivebtn);
					convertView.setTag(hodler);
				}
				else
				{
					hodler = (NewFriendViewHodler) convertView.getTag();
				}
				FriendUserEntity fuitem = NewFriend.this.friendlst.get(position);
				NewFriend.this.imageLoader.displayImage(fuitem.Photo, hodler.friendheadiv, NewFriend.this.options, NewFriend.this.animateFirstListener);
				hodler.friendnametv.setText(fuitem.Name);
				if (fuitem.Sub == 0)
				{
					hodler.friendstatustv.setVisibility(View.GONE);
					hodler.receivebtn.setVisibility(View.VISIBLE);
					// The tag carries the row's entity, so the listener set on each bind acts on
					// the item currently shown.
					hodler.receivebtn.setTag(fuitem);
					hodler.receivebtn.setClickable(true);
					hodler.receivebtn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							try
							{
								FriendUserEntity _fuitem = (FriendUserEntity) v.getTag();
								Jid = _fuitem.JID;
								AddFriendActionRequest request = new AddFriendActionRequest();
								request.MyJid = currapp.FULR.UserInfo.JID;
								request.FriendJid = _fuitem.JID;
								String json = BaseGsonEntity.ToJson(request);
								httpRequestData(RequestEnum.AgreeFriend.getValue(), json, _fuitem);
								// Disabled straight after sending so that repeated taps do not
								// send a second request.
								v.setClickable(false);
								loadmsg.show();
							}
							catch (Exception e)
							{
								LogUnit.getInstance().logexception(e);
							}
						}
					});
				}
				else if (fuitem.Sub == 1)
				{
					hodler.receivebtn.setVisibility(View.GONE);
					hodler.friendstatustv.setVisibility(View.VISIBLE);
					hodler.friendstatustv.setText(NewFriend.this.getString(R.string.waitvalid));
				}
				else
				{
					hodler.receivebtn.setVisibility(View.GONE);
					hodler.friendstatustv.setVisibility(View.GONE);
				}
			}
			catch (Exception e)
			{
				LogUnit.getInstance().logexception(e);
			}
			return convertView;
		}
	}
	
	private class NewFriendViewHodler
	{
		
		public ImageView friendheadiv = null;
		
		public TextView friendnametv = null;
		
		public TextView friendstatustv = null;
		
		public Button receivebtn = null;
	}
	
	/**
	 * Fades an image in over 500 ms only the first time its URI loads. Later loads of the same URI
	 * appear without animation, and null bitmaps are skipped.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				try
				{
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay)
					{
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
				catch (Exception ex)
				{
					LogUnit.getInstance().logexception(ex);
				}
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// **下面为统计sdk代码**//
		MobclickAgent.onPageStart("NewFriend");
		MobclickAgent.onResume(this);
		// A user ID of 0 is treated as logged out, and the app logs out.
		if (currapp.FULR.UserInfo.ID == 0)
		{
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// **下面为统计sdk代码**//
		MobclickAgent.onPageEnd("NewFriend");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		this.removeActivity(this);
		this.Jid = null;
	}
}
