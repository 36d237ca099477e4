package com.android.nageban;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseForActivity;
import android.slcore.ConvertUtils;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.entitys.SqlitePageEntity;
import android.slcore.msgbox.MsgTip;
import android.slcore.sqlite.SqliteListPage;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enties.MessageEntity;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enties.ReplyOrgNoticeActionRequest;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.ChatInitData;
import com.android.nageban.utils.ImageLoadTool;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PublicObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the notices for one room (cpentity.ToJID) from the local SQLite store, newest at the
 * bottom, and loads older pages when scrolled to the top.
 */
public class NoticeMain extends BaseForActivity<Object> implements View.OnTouchListener
{
	private final int GET_CHAT_RECORD_ACTION = 29446473;
	private final int UPDATE_EXPRESSION=526365740; 
	private final int LOAD_CHAT_RECORD_COMPLETE_FLAG=353884711;
	private SqlitePageEntity currpageentity=new SqlitePageEntity();
	private int  CURR_MESSAGE_TOTAL=20;
	private int  PAGE_SIZE=15;
	private int CHAT_TIME=3;
	private int OLD_RECORD_SIZE=0;
	private List<MessageEntity> chatmsglst=Collections.synchronizedList(new LinkedList<MessageEntity>());
	private ImageLoadTool imgilt=new ImageLoadTool();
	private String prevmsgsendtime="";
	private ChatInitData cpentity=new ChatInitData();
	private List<MessageEntity> msglst=new ArrayList<MessageEntity>();
	private MAApplication currapp=null;
	private ChatAdapter curradapter=null;
	private int currrecordpageindex=1;
	
    private ImageView backbtnib=null;
	private LinearLayout emojicontainer=null;
	private View chatheadview=null;
	private ListView chatinfolist=null;
	private TextView title=null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.noticemain);
		addCurrActivity(this);
		init();
		super.onCreate(savedInstanceState);
	}
	private DisplayImageOptions options=null;
	
	private SqliteListPage pagelst=new SqliteListPage()
	{
		@Override
		protected void getDataListCompleted(int actionvlaue)
		{
			// Completion is posted to handler, so loadCompleted runs on the thread that owns the
			// ListView and its adapter.
			if(actionvlaue==GET_CHAT_RECORD_ACTION)
			{
				currmsgh=handler.obtainMessage();
				currmsgh.what=LOAD_CHAT_RECORD_COMPLETE_FLAG;
				handler.sendMessage(currmsgh);
			}
		}
		@Override
		protected void getDataList(Cursor cursor, int actionvlaue, SqlitePageEntity entity)
		{
			// The entity from the latest query is kept. Its PageNum bounds paging in the scroll
			// listener.
			currpageentity=entity;
			MessageEntity msgent=NGBCommon.getInstance().bindMessageEntity(cursor);
			// contains uses MessageEntity.equals, so a row already in the list is not added twice.
			if(!chatmsglst.contains(msgent))
				chatmsglst.add(msgent);
			  
			if(cursor.getPosition()==0)
				prevmsgsendtime=msgent.messageTime;
		}
	};
	
	private void init()
	{
		backbtnib=(ImageView)findViewById(R.id.backbtnib);
		backbtnib.setOnClickListener(clickevent);
		emojicontainer=(LinearLayout)findViewById(R.id.emojicontainer);
		
		chatinfolist=(ListView)findViewById(R.id.chatinfolist);
		chatinfolist.setOnTouchListener(this);
		chatinfolist.setOnScrollListener(lstscrolllistener);
		chatheadview=GlobalUtils.getLayoutResByName(this, "chatwinlisthead");
		title=(TextView)findViewById(R.id.title);
		
		currapp=(MAApplication)this.getApplication();
		
		options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.qw)
		.showImageForEmptyUri(R.drawable.qw)
		.showImageOnFail(R.drawable.qw)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5))
		.build();  
		curradapter=new ChatAdapter();
		// The header stays hidden until an older page is requested. The scroll listener shows it
		// and loadCompleted hides it again.
		if(chatheadview!=null)
			chatheadview.setVisibility(View.GONE);
		
		// Guards against adding the header a second time.
		if(chatinfolist.getHeaderViewsCount()<=0)
			chatinfolist.addHeaderView(chatheadview);
		// A ListView holds one scroll listener, so this one replaces lstscrolllistener set above
		// and is the one that fires. Paging triggers at first visible position 0, which is the
		// header, or 2.
		chatinfolist.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if(scrollState==SCROLL_STATE_IDLE)
				{
					if((view.getFirstVisiblePosition()==0||view.getFirstVisiblePosition()==2)
							&&currpageentity!=null
							&&(currrecordpageindex)<currpageentity.PageNum)
					{
						if(chatheadview!=null)
							chatheadview.setVisibility(View.VISIBLE);
						// The size before loading lets loadCompleted find how many older rows
						// arrived. For example, 15 rows before and 30 after gives an index of 15.
						OLD_RECORD_SIZE=chatmsglst.size();
						currrecordpageindex=currrecordpageindex+1;
						getChatLog(currrecordpageindex);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				
			}
		});
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
			String cidjson=bundle.getString("2d5425a95c2e433ab48dff2e4e4cd8f7");
			
			// Loading and Feedback run only when the JSON extra is present.
			if(!ObjectJudge.isNullOrEmpty(cidjson))
			{
				cpentity=BaseGsonEntity.FromJson(cidjson, ChatInitData.class);
				title.setText(cpentity.RoomName);
				getChatLog(currrecordpageindex);
				Feedback();
			}
			//进入这个页面时向消息和通知页面发送消息
			sendMessage(ActivityKeys.MessageKey.getValue(), MessageWhat.UPDATE_MESSAGE_COUNT, cpentity);
			sendMessage(ActivityKeys.NoticeKey.getValue(), MessageWhat.UPDATE_MESSAGE_COUNT, cpentity);
		}
	}
	
	/**
	 * 方法将未读的机构通知ID集合发过去
	 * */
	private void Feedback()
	{
		// When there are no unread notices for this room, no request is sent.
		List<MessageEntity> msgList=NGBCommon.getInstance().getNotReadNoticeList(currapp, cpentity.ToJID);
		if(ObjectJudge.isNullOrEmpty(msgList)) return;
		List<Integer> noticeidList=new ArrayList<Integer>();
		for(MessageEntity item:msgList)
		{
			// The notice ID is read from cardLoginName.
			noticeidList.add(ConvertUtils.toInt(item.cardLoginName));
		}
		ReplyOrgNoticeActionRequest requestentity=new ReplyOrgNoticeActionRequest();
		requestentity.UserId=currapp.FULR.UserInfo.ID;
		requestentity.NoticeIdList=noticeidList;
		String json=BaseGsonEntity.ToJson(requestentity);
		String action=RequestEnum.ReplyOrgNotice.getValue();
		httpRequestData(action, json, null);
	}
	@Override
	protected void RequestDataBegin(String actionName, Object obj)
	{
		
	}
	
	@Override
	protected void RequestDataComplete(String response, String actionName,
			Object obj)
	{
		// Only the ReplyOrgNotice response is checked. A failure is shown as a long toast.
		if(RequestEnum.ReplyOrgNotice.getValue().equalsIgnoreCase(actionName))
		{
			MethodResult result=BaseGsonEntity.FromJson(response, MethodResult.class);
			if(!result.Success)
			{
				MsgTip.msgTipByLong(this, result.ErrorMessage);
				return;
			}
		}
	}
	
	@Override
	protected void RequestDataError(String response, String actionName, Object obj)
	{
		
	}
	
	private void getChatLog(int pageidx)
	{
		try
		{
			SQLiteDatabase sqlconn=NGBCommon.getInstance().getSQLiteConn(currapp);
			SqlitePageEntity spentity=NGBCommon.getInstance().getNoticeSPEntity(cpentity.ToJID, pageidx);
			// Every page uses PAGE_SIZE, which is 15 rows, whatever the entity held.
			spentity.PageSize=PAGE_SIZE;
			pagelst.getPageList(this, sqlconn, spentity, GET_CHAT_RECORD_ACTION);
		}
		catch(Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
	}
	
	/**
	 * Gives a row a visible time only when it is more than CHAT_TIME minutes after the row at
	 * index j, and row 0 always gets one. Any other row gets an empty periodOfTime, which getView
	 * hides. A parse error ends the pass, and rows not yet reached keep their old value.
	 */
	private void calculationTime(List<MessageEntity> chatMsgList)
	{
		try
		{
			if(ObjectJudge.isNullOrEmpty(chatMsgList)) return;
			int j=0;
			for(int i=0;i<chatmsglst.size();i++)
			{
				MessageEntity msgentity=chatmsglst.get(i);
				// The pattern stops at minutes and parse ignores trailing text, so seconds are
				// dropped here.
				Date date= new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(msgentity.messageTime);
				if(i==0)
				{
					msgentity.periodOfTime=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
				}
				else{
					MessageEntity item=chatmsglst.get(j);
					Date msgDate=new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(item.messageTime);
					if(getTime(date,msgDate)){
						j=i;
						msgentity.periodOfTime=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
					}
					else{
						msgentity.periodOfTime="";
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	private Boolean getTime(Date d1,Date d2){
		// Integer division truncates to whole minutes. For example, 3 min 59 s gives 3, which does
		// not exceed CHAT_TIME of 3, and a negative difference never counts.
		long min=(d1.getTime()-d2.getTime())/(1000 * 60);
		return min>CHAT_TIME?true:false;
	}
	
	private  void loadCompleted()
	{
		try
		{
			if(!ObjectJudge.isNullOrEmpty(chatmsglst)) prevmsgsendtime="";
			// Older pages are appended at the end of chatmsglst, so the list is re-sorted
			// ascending by messageTime after every load. Times that cannot be parsed compare as
			// equal, and the stable sort leaves them in place.
			Collections.sort(chatmsglst, new Comparator<MessageEntity>()
			{
				@Override
				public int compare(MessageEntity lhs, MessageEntity rhs)
				{
					int i=0;
					try
					{
						SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
						Date startdate = sDate.parse(lhs.messageTime);
						Date enddate = sDate.parse(rhs.messageTime); 
						i=startdate.compareTo(enddate); 
					} catch (Exception e)
					{
					}
					return i;
				}

			});
			calculationTime(chatmsglst);
			// isFirstLoad is cleared at the end of a successful pass, so later pages take the else
			// branch.
			if(isFirstLoad)
			{
				chatinfolist.setAdapter(curradapter);
				// On the first load the view jumps to the last row, which is the newest after the
				// ascending sort.
				chatinfolist.setSelection(chatinfolist.getCount()-1);
			}
			else
			{
				// Older rows sort in front of the rows already shown, so selecting their count
				// keeps the previous top row in view. For example, 30 − 15 = 15. When nothing was
				// added, position 1 is the first row after the header.
				int index=chatmsglst.size()-OLD_RECORD_SIZE;
				if(index>0)
					chatinfolist.setSelection(index);
				else
					chatinfolist.setSelection(1);
			}
			curradapter.notifyDataSetChanged();
			
			if(chatheadview!=null)
				chatheadview.setVisibility(View.GONE);
			isFirstLoad=false;
		}
		catch(Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
	}
	
	private class ChatAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return chatmsglst.size();
		}

		@Override
		public Object getItem(int position)
		{
			return chatmsglst.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			MessageEntity msgentity=chatmsglst.get(position);
			return msgentity==null?0:msgentity.messageId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View reView=null;
			try
			{
				MessageEntity msgentity=chatmsglst.get(position);
				ChatListViewItemHodler clvitemhodler=null;
				if(convertView==null)
				{
					String resname="noticemainitem";
					convertView=GlobalUtils.getLayoutResByName(NoticeMain.this, resname);
					clvitemhodler=new ChatListViewItemHodler(convertView);
					convertView.setTag(clvitemhodler);
				}
				else
					clvitemhodler=(ChatListViewItemHodler)convertView.getTag();
				// Row views are recycled, so both branches set visibility and text.
				if(!ObjectJudge.isNullOrEmpty(msgentity.periodOfTime))
				{
					clvitemhodler.SendTime.setVisibility(View.VISIBLE);
					clvitemhodler.SendTime.setText(msgentity.periodOfTime);
				}
				else
				{
					clvitemhodler.SendTime.setVisibility(View.GONE);
					clvitemhodler.SendTime.setText("");
				}
				clvitemhodler.MsgContent.setText(msgentity.messageContent);
				
				ImageLoader.getInstance().displayImage(msgentity.fromPhoto,
						clvitemhodler.UserHead, options);  
				reView=convertView;
			}
			catch(Exception e)
			{
				
			}
			// If anything above throws, null is returned.
			return reView;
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
	
	private class ChatListViewItemHodler
	{
		private TextView SendTime=null;
		private ImageView UserHead=null;
		private TextView MsgContent=null;
		private ChatListViewItemHodler(View view)
		{
			SendTime=(TextView)view.findViewById(R.id.tv_sendtime);
			UserHead=(ImageView)view.findViewById(R.id.iv_userhead);
			MsgContent=(TextView)view.findViewById(R.id.tv_chatcontent);
		}
	}
	private android.view.View.OnClickListener clickevent=new android.view.View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.backbtnib:
					finish();
					break;
				default:
					break;
			}
			
		}
	};
	
	private AbsListView.OnScrollListener lstscrolllistener=new AbsListView.OnScrollListener()
	{
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if(scrollState==SCROLL_STATE_IDLE)
			{
				if((view.getFirstVisiblePosition()==0||view.getFirstVisiblePosition()==1)
						&&currpageentity!=null
						&&(currrecordpageindex)<currpageentity.PageNum)
				{
					if(chatheadview!=null)
						chatheadview.setVisibility(View.VISIBLE);
					OLD_RECORD_SIZE=chatmsglst.size();
					currrecordpageindex=currrecordpageindex+1;
					getChatLog(currrecordpageindex);
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			
		}
	};
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
        MobclickAgent.onPageStart("NoticeMain"); // 统计页面
        MobclickAgent.onResume(this);          // 统计时长
        // ID 0 is treated as no logged-in user, so the session is logged out.
        if(currapp.FULR.UserInfo.ID==0)
        {
        	PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
        	return;
        }
	}
	@Override
	protected void onPause()
	{
		super.onPause();
        MobclickAgent.onPageEnd("NoticeMain");
        MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		removeActivity(this);
	}
	
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
				case LOAD_CHAT_RECORD_COMPLETE_FLAG:
					loadCompleted();
					break;
				case UPDATE_EXPRESSION:
				{
					// Each row is appended to emojicontainer in list order.
					List<LinearLayout> rows=(List<LinearLayout>)msg.obj;
					for(int i=0;i<rows.size();i++)
					{
						emojicontainer.addView(rows.get(i));
					}
					break;
				}
				default:
					break;
			}
		}
	};
}
