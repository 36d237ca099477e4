/*
 * Message tab listing conversations. init reloads the conversation list and the unread counts per
 * JID from the local store and then reuses the adapter. A Handler registered under the message key
 * handles two requests: marking a conversation read in the background, and reloading the list.
 * Tapping a row opens the notice list, the chat screen or the single-image detail, depending on
 * the row's kind and message type. Each row's name, portrait and unread badge come from whether
 * the conversation peer is the last message's sender.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseActivity;
import android.slcore.ConvertUtils;
import android.slcore.GlobalUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.text.TextUtils;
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

import com.android.nageban.enties.MessageCountEntity;
import com.android.nageban.enties.MessageEntity;
import com.android.nageban.enties.MessageViewHodler;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.IsSelfEnum;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.MessageSourceType;
import com.android.nageban.enums.MessageTypeEnum;
import com.android.nageban.passparam.enties.ChatInitData;
import com.android.nageban.passparam.enties.CheckSingleImageInitData;
import com.android.nageban.utils.ImageLoadTool;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PariKeys;
import com.android.nageban.utils.PublicObject;
import com.android.nageban.utils.UserChatDispose;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息页签: 第一行为通知入口(打开NoticeList),其余每行为一个好友、老师或班级会话(打开ChatMain),
 * 最后一条为单图文的机构会话打开CheckSingleImage
 */
public class Message extends BaseActivity implements AdapterView.OnItemClickListener
{
	
	private ListView messagelstlv = null;// 消息列表
	
	private MessageListAdapter listadapter = null;// 消息列表适配器
	
	private List<MessageEntity> messagelist = new ArrayList<MessageEntity>();// 消息列表源
	
	/**
	 * Conversation rows are looked up by the peer JID, and the notice row by the key "notice".
	 */
	private Map<String, Integer> countmap = new HashMap<String, Integer>();// 未读数量(jid->数量)
	
	private MAApplication currapp = null;// 当前应用程序application
	
	private ImageLoadTool ilt = new ImageLoadTool();// 图片加载工具类
	
	private UserChatDispose ucd = new UserChatDispose();// 表情解析
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.message);
		this.addCurrActivity(this);
		this.messagelstlv = (ListView) this.findViewById(R.id.messagelstlv);
		this.messagelstlv.setOnItemClickListener(this);
		this.currapp = (MAApplication) this.getApplication();
		this.ilt.Instance(R.drawable.portrait_def);
		// Removing before adding leaves only this instance's handler under the key, replacing one
		// left by an earlier instance.
		this.removeHandler(ActivityKeys.MessageKey.getValue());
		this.addHandler(ActivityKeys.MessageKey.getValue(), this._handler);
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
	 * 从本地数据库重新加载会话列表和未读数量
	 */
	private void init()
	{
		// The list is replaced, not mutated, so the adapter must be handed the new reference
		// below.
		this.messagelist = NGBCommon.getInstance().getMessageFriendList(this.currapp);
		// Cleared before refilling, so conversations that are now read lose their badge.
		this.countmap.clear();
		for (MessageCountEntity mce : NGBCommon.getInstance().getFriendNotReadedMessageCount(this.currapp))
		{
			this.countmap.put(mce.jid, mce.count);
		}
		ListAdapter la = this.messagelstlv.getAdapter();
		// The first call creates and sets the adapter; later calls swap its list and redraw.
		if (la == null)
		{
			this.listadapter = new MessageListAdapter(this.messagelist);
			this.messagelstlv.setAdapter(this.listadapter);
		}
		else
		{
			this.listadapter.msglst = this.messagelist;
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
				// 进入会话后置为已读
				case MessageWhat.UPDATE_MESSAGE_COUNT:
					// msg.obj must be the ChatInitData of the conversation to mark read.
					ChatInitData cpe = (ChatInitData) msg.obj;
					new UpdateReaded().execute(cpe);
					break;
				// 刷新消息列表
				case MessageWhat.BIND_MESSAGE_LIST:
					// The Handler was created on the activity's main thread, so the reload and
					// adapter update run there.
					init();
					break;
			}
		}
	};
	
	/**
	 * 将会话消息置为已读,然后刷新列表和首页未读提示
	 */
	private class UpdateReaded extends AsyncTask<ChatInitData, Void, Void>
	{
		@Override
		protected Void doInBackground(ChatInitData... params)
		{
			ChatInitData cpe = params[0];
			// Runs on a background thread. The two refresh requests are sent only after the update
			// returns, so the reload sees the new read state.
			NGBCommon.getInstance().updateReadedByFriend(currapp, cpe.ToJID, cpe.IsMass, false);
			sendMessage(ActivityKeys.MessageKey.getValue(), MessageWhat.BIND_MESSAGE_LIST, null);
			sendMessage(ActivityKeys.Main.getValue(), MessageWhat.XMPP_RECEIVE_MESSAGE_M, null);
			return null;
		}
	}
	
	/**
	 * 会话对方的jid:收到的消息为发送者,自己发出的消息和群消息为接收者
	 */
	private String getPeerJID(MessageEntity entity)
	{
		if (TextUtils.equals(entity.messageTo, this.currapp.FULR.UserInfo.JID))
		{
			return entity.messageFrom;
		}
		return entity.messageTo;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			// The position indexes messagelist directly, because the list has no header views.
			MessageEntity entity = this.messagelist.get(position);
			Intent _intent = new Intent();
			if (entity.isSelf == IsSelfEnum.Notice.getValue())
			{
				_intent.setClass(Message.this, NoticeList.class);
			}
			else
			{
				ChatInitData cpe = new ChatInitData();
				cpe.FromJID = this.currapp.FULR.UserInfo.JID;
				cpe.UserName = this.currapp.FULR.UserInfo.Name;
				cpe.FromPhoto = this.currapp.FULR.UserInfo.Photo;
				cpe.ToJID = this.getPeerJID(entity);
				// When the peer is the sender, the sender's name and photo title the chat;
				// otherwise the room fields do. getView applies the same rule.
				if (TextUtils.equals(cpe.ToJID, entity.messageFrom))
				{
					cpe.RoomName = entity.userName;
					cpe.RoomPhoto = entity.fromPhoto;
				}
				else
				{
					cpe.RoomName = entity.roomName;
					cpe.RoomPhoto = entity.roomPhoto;
				}
				// The login name is the part of the JID before '@'; for example, "abc@host" gives
				// "abc".
				cpe.LoginName = cpe.ToJID.split("\\@")[0];
				cpe.MSType = MessageSourceType.getEnumByValue(entity.sourceType);
				// The chat counts as a group chat only when the source type is Room.
				cpe.IsMass = entity.sourceType == MessageSourceType.Room.getValue();
				if (entity.messagetype == MessageTypeEnum.SingleImage.getValue())
				{
					// 单图文消息打开图文详情,并置为已读
					CheckSingleImageInitData csiid = new CheckSingleImageInitData();
					csiid.Title = entity.messageContent;
					csiid.Photo = entity.thumbImageName;
					csiid.Content = entity.cardLoginName;
					_intent.putExtra(PariKeys.SingleImageInitDataTransferKey, BaseGsonEntity.ToJson(csiid));
					_intent.setClass(Message.this, CheckSingleImage.class);
					// Only this branch marks the conversation read at the moment it is clicked.
					new UpdateReaded().execute(cpe);
				}
				else
				{
					// The chat parameters travel as JSON under a fixed extra key.
					_intent.putExtra("2d5425a95c2e433ab48dff2e4e4cd8f7", BaseGsonEntity.ToJson(cpe));
					_intent.setClass(Message.this, ChatMain.class);
				}
			}
			startActivity(_intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
		catch (Exception e)
		{
			// Any failure, such as a stale position, is logged and no screen opens.
			Log.e("message item click", "" + e.getMessage());
		}
	}
	
	/**
	 * 最后一条消息的摘要:文字解析表情,其它类型显示类型名称
	 */
	private CharSequence getContentSummary(MessageEntity entity)
	{
		// Text messages go through the expression parser, and a single-image message shows its
		// title. Other known types appear as "[description]", and unknown types appear as an empty
		// string.
		if (entity.messagetype == MessageTypeEnum.Text.getValue())
		{
			return this.ucd.matcherExpression(this.currapp, entity.messageContent, true);
		}
		else if (entity.messagetype == MessageTypeEnum.SingleImage.getValue())
		{
			return entity.messageContent;
		}
		for (MessageTypeEnum mte : MessageTypeEnum.values())
		{
			if (mte.getValue() == entity.messagetype)
			{
				return String.format("[%1$s]", mte.getDes());
			}
		}
		return "";
	}
	
	/**
	 * 消息列表适配器
	 */
	private class MessageListAdapter extends BaseAdapter
	{
		
		private List<MessageEntity> msglst = new ArrayList<MessageEntity>();
		
		public MessageListAdapter(List<MessageEntity> msglst)
		{
			this.msglst = msglst;
		}
		
		@Override
		public int getCount()
		{
			return this.msglst.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return this.msglst.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// View holder pattern: views are looked up once per new row, then reused through the
			// tag.
			MessageViewHodler hodler = null;
			try
			{
				if (convertView == null)
				{
					hodler = new MessageViewHodler();
					convertView = GlobalUtils.getLayoutByResId(Message.this, R.layout.messageitem);
					hodler.PortraitIV = (ImageView) convertView.findViewById(R.id.userheadiv);
					hodler.FriendNameTV = (TextView) convertView.findViewById(R.id.friendnametv);
					hodler.LastChatLogTV = (TextView) convertView.findViewById(R.id.lastchatlogtv);
					hodler.DateTimeTV = (TextView) convertView.findViewById(R.id.timetv);
					hodler.RelationshipTV = (TextView) convertView.findViewById(R.id.relationshiptv);
					hodler.FriendMCountMarkLL = (LinearLayout) convertView.findViewById(R.id.friendmcountmarkll);
					hodler.FriendMCountTV = (TextView) convertView.findViewById(R.id.marktexttv);
					hodler.Noticerightarrowiv = (ImageView) convertView.findViewById(R.id.noticerightarrowiv);
					convertView.setTag(hodler);
				}
				else
				{
					hodler = (MessageViewHodler) convertView.getTag();
				}
				MessageEntity entity = this.msglst.get(position);
				Integer count = null;
				// The notice row uses a fixed icon and title, clears the other text fields and
				// shows the arrow.
				if (entity.isSelf == IsSelfEnum.Notice.getValue())
				{
					ilt.displayimage("drawable://" + R.drawable.notice, hodler.PortraitIV);
					hodler.FriendNameTV.setText(R.string.notice);
					hodler.LastChatLogTV.setText("");
					hodler.DateTimeTV.setText("");
					hodler.RelationshipTV.setText("");
					hodler.Noticerightarrowiv.setVisibility(View.VISIBLE);
					count = countmap.get("notice");
				}
				else
				{
					String peerjid = getPeerJID(entity);
					if (TextUtils.equals(peerjid, entity.messageFrom))
					{
						ilt.displayimage(entity.fromPhoto, hodler.PortraitIV);
						hodler.FriendNameTV.setText(entity.userName);
					}
					else
					{
						ilt.displayimage(entity.roomPhoto, hodler.PortraitIV);
						hodler.FriendNameTV.setText(entity.roomName);
					}
					hodler.LastChatLogTV.setText(getContentSummary(entity));
					// Cleared first, so a recycled row does not keep the previous row's time when
					// the date cannot be parsed.
					hodler.DateTimeTV.setText("");
					Date msgdate = ConvertUtils.toDate(entity.messageTime);
					if (msgdate != null)
					{
						hodler.DateTimeTV.setText(ConvertUtils.toFormatData(msgdate, "HH:mm"));
					}
					MessageSourceType mst = MessageSourceType.getEnumByValue(entity.sourceType);
					hodler.RelationshipTV.setText(mst == null ? "" : mst.getDes());
					hodler.Noticerightarrowiv.setVisibility(View.GONE);
					count = countmap.get(peerjid);
				}
				// The badge shows only for a positive count; a missing key gives null and hides
				// it.
				if (count != null && count > 0)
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
			catch (Exception e)
			{
				Log.e("message list getview", "" + e.getMessage());
			}
			// convertView is returned even after an exception, so a row may be only partly filled.
			return convertView;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// **下面为统计sdk代码**//
		MobclickAgent.onPageStart("Message");
		MobclickAgent.onResume(this);
		// An ID of 0 in the cached user info triggers a logout.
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
		MobclickAgent.onPageEnd("Message");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		this.removeActivity(this);
	}
}
