package com.android.nageban;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseActivity;
import android.slcore.ConvertUtils;
import android.slcore.GlobalUtils;
import android.slcore.RSCReceiver;
import android.slcore.abstractinterface.ActionEntrust;
import android.slcore.entitys.BaseGsonEntity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enties.MessageEntity;
import com.android.nageban.enties.MessageViewHodler;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.MessageSourceType;
import com.android.nageban.passparam.enties.ChatInitData;
import com.android.nageban.utils.ImageLoadTool;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists notices from local storage. Tapping a row opens NoticeMain with the chat data passed as a
 * JSON extra.
 */
public class NoticeList extends BaseActivity implements AdapterView.OnItemClickListener
{
	
	private ListView noticelstlv = null;// 消息列表
	
	private NoticeListAdapter listadapter = null;// 消息列表适配器
	
	private List<MessageEntity> messagelist = new ArrayList<MessageEntity>();// 消息列表源
	
	private MAApplication currapp = null;// 当前应用程序application
	
	private MessageViewHodler hodler = null;// 消息视图容器
	
	private ImageLoadTool ilt = new ImageLoadTool();// 图片加载工具类
	
	private RSCReceiver noticereceiver = null;// 广播消息接受对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.noticelist);
		this.addCurrActivity(this);
		this.noticelstlv = (ListView) this.findViewById(R.id.noticelstlv);
		this.noticelstlv.setOnItemClickListener(this);
		this.currapp = (MAApplication) this.getApplication();
		this.removeHandler(ActivityKeys.NoticeKey.getValue());
		this.addHandler(ActivityKeys.NoticeKey.getValue(), this._handler);
		// Any broadcast for the registered action reloads the list.
		this.noticereceiver = new RSCReceiver(this)
		{
			@Override
			protected void receiveBroadResult(Intent intent)
			{
				init();
			}
		};
		this.noticereceiver.registerAction("054f49a10ee5e2cc64bf38924cc907bf");
		this.init();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void loadDataByClickScreen()
	{
	
	}
	
	@Override
	protected void onRunningForeground()
	{
	
	}
	
	/**
	 * Reloads notices from storage. The first call creates the adapter, and later calls swap the
	 * adapter's list and notify. Both fields end up pointing at the same list, so tapped positions
	 * match the rows shown.
	 */
	private void init()
	{
		this.messagelist = NGBCommon.getInstance().getNoticeList(this.currapp);
		this.ilt.Instance(R.drawable.portrait_def);
		ListAdapter la = this.noticelstlv.getAdapter();
		if (la == null)
		{
			this.listadapter = new NoticeListAdapter(this.messagelist);
			this.noticelstlv.setAdapter(this.listadapter);
		}
		else
		{
			this.listadapter.noticelst = this.messagelist;
			this.listadapter.notifyDataSetChanged();
		}
	}
	
	private Handler _handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				// mark notices as read
				case MessageWhat.UPDATE_MESSAGE_COUNT:
					// The message object must be a ChatInitData, because the cast below fails
					// otherwise.
					ChatInitData cpe = (ChatInitData) msg.obj;
					new UpdateNotice().execute(cpe);
					break;
				// reload the notice list
				case MessageWhat.BIND_NOTICE_LIST:
					init();
					break;
			}
		}
	};
	
	/**
	 * Marks the sender's notices as read off the main thread. It then asks the NoticeKey handler
	 * to reload the list.
	 */
	private class UpdateNotice extends AsyncTask<ChatInitData, Void, Void>
	{
		@Override
		protected Void doInBackground(ChatInitData... params)
		{
			ChatInitData cpe = params[0];
			// Only the first parameter is used.
			NGBCommon.getInstance().updateReadedByFriend(currapp, cpe.ToJID, cpe.IsMass, true);
			sendMessage(ActivityKeys.NoticeKey.getValue(), MessageWhat.BIND_NOTICE_LIST, null);
			return null;
		}
	}
	
	public void backPrev(View v)
	{
		this.finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			MessageEntity entity = this.messagelist.get(position);
			ChatInitData cpe = new ChatInitData();
			cpe.ToJID = entity.messageFrom;
			cpe.RoomPhoto = entity.fromPhoto;
			cpe.RoomName = entity.userName;
			// LoginName is the part of the sender JID before the first '@'. For example,
			// "abc@host" gives "abc". A JID with no '@' is used whole.
			cpe.LoginName = entity.messageFrom.split("\\@")[0];
			cpe.FromJID = entity.messageTo;
			cpe.FromPhoto = this.currapp.FULR.UserInfo.Photo;
			cpe.UserName = this.currapp.FULR.UserInfo.Name;
			cpe.MSType = MessageSourceType.getEnumByValue(entity.sourceType);
			Intent _intent = new Intent();
			_intent.putExtra("2d5425a95c2e433ab48dff2e4e4cd8f7", BaseGsonEntity.ToJson(cpe));
			_intent.setClass(NoticeList.this, NoticeMain.class);
			startActivity(_intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
		catch (Exception e)
		{
			Log.e("notice item click", String.valueOf(e.getMessage()));
		}
	}
	
	/**
	 * 消息列表适配器
	 */
	private class NoticeListAdapter extends BaseAdapter
	{
		
		private List<MessageEntity> noticelst = new ArrayList<MessageEntity>();
		
		public NoticeListAdapter(List<MessageEntity> noticelst)
		{
			this.noticelst = noticelst;
		}
		
		@Override
		public int getCount()
		{
			return this.noticelst.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return this.noticelst.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			// Ids are row positions, so they change when the list changes.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try
			{
				if (convertView == null)
				{
					hodler = new MessageViewHodler();
					convertView = GlobalUtils.getLayoutByResId(NoticeList.this, R.layout.messageitem);
					hodler.PortraitIV = (ImageView) convertView.findViewById(R.id.userheadiv);
					hodler.FriendNameTV = (TextView) convertView.findViewById(R.id.friendnametv);
					hodler.LastChatLogTV = (TextView) convertView.findViewById(R.id.lastchatlogtv);
					hodler.DateTimeTV = (TextView) convertView.findViewById(R.id.timetv);
					hodler.RelationshipTV = (TextView) convertView.findViewById(R.id.relationshiptv);
					hodler.FriendMCountMarkLL = (LinearLayout) convertView.findViewById(R.id.friendmcountmarkll);
					hodler.FriendMCountTV = (TextView) convertView.findViewById(R.id.marktexttv);
					convertView.setTag(hodler);
				}
				else
				{
					hodler = (MessageViewHodler) convertView.getTag();
				}
				MessageEntity entity = this.noticelst.get(position);
				hodler.LastChatLogTV.setText(entity.messageContent);
				hodler.FriendNameTV.setText(entity.userName);
				// If the time cannot be parsed, the time text is not set.
				Date msgdate = ConvertUtils.toDate(entity.messageTime);
				if (msgdate != null)
				{
					hodler.DateTimeTV.setText(ConvertUtils.toFormatData(msgdate, "HH:mm"));
				}
				hodler.RelationshipTV.setText("\u673a\u6784");
				ilt.displayimage(entity.fromPhoto, hodler.PortraitIV);
				String jid = entity.messageFrom;
				// The badge shows the unread count only when it is above zero. Otherwise it is
				// hidden and its text is cleared.
				NGBCommon.getInstance().getOrgNotReadedNoticeCount(currapp, jid, new ActionEntrust<Integer>()
				{
					@Override
					public void execute(Integer count)
					{
						if (count > 0)
						{
							hodler.FriendMCountMarkLL.setVisibility(View.VISIBLE);
							hodler.FriendMCountTV.setText("" + count);
						}
						else
						{
							hodler.FriendMCountMarkLL.setVisibility(View.GONE);
							hodler.FriendMCountTV.setText("");
						}
					}
				});
			}
			catch (Exception e)
			{
				Log.e("notice list getview", String.valueOf(e.getMessage()));
			}
			return convertView;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// **下面为统计sdk代码**//
		MobclickAgent.onPageStart("NoticeList");
		MobclickAgent.onResume(this);
		// A user ID of 0 is treated as logged out, and the app logs out.
		if (this.currapp.FULR.UserInfo.ID == 0)
		{
			PublicObject.logout(this.currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// **下面为统计sdk代码**//
		MobclickAgent.onPageEnd("NoticeList");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		this.removeActivity(this);
		// Pairs with the receiver registration made in onCreate.
		this.unregisterReceiver(this.noticereceiver);
	}
}
