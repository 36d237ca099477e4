/*
 * Runs one chat screen. It pages stored history out of SQLite into chatmsglst and draws each
 * message type in a recycled ListView row. It also sends text, emoji, voice, image, location and
 * contact-card messages, and takes incoming XMPP packets for display and storage. Background
 * tasks, receivers and listeners reach the views by posting what codes to _handler, which adds
 * rows, refreshes the adapter and scrolls on the main thread. Outgoing messages are built by
 * getMessageBody, shown at once through refreshList with Sent status, then handed to SmackTool,
 * whose success and failure callbacks store the final status. Images take a longer chain:
 * ImageDealWith writes a full file and a thumbnail, SendImageMessageTask stores and shows the row,
 * binding that row uploads the file, and the upload reply sends the packet.
 */
package com.android.nageban;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.slcore.AudioRecorderUtils;
import android.slcore.BaseActivity;
import android.slcore.BaseConstants;
import android.slcore.BaseForRequest;
import android.slcore.ConvertUtils;
import android.slcore.FileUtils;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.RSCReceiver;
import android.slcore.abstractinterface.Action;
import android.slcore.abstractinterface.ActionEntrust;
import android.slcore.date.DateUtils;
import android.slcore.entitys.AudioRecordEntity;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.entitys.SmileyItemEntity;
import android.slcore.entitys.SqlitePageEntity;
import android.slcore.enums.MediaFormatEnum;
import android.slcore.enums.RequestUrlEnum;
import android.slcore.msgbox.MsgTip;
import android.slcore.sqlite.SqliteListPage;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.nageban.enties.FileSendActionRequest;
import com.android.nageban.enties.FileSendMemberResult;
import com.android.nageban.enties.FriendUserEntity;
import com.android.nageban.enties.GetClassContactsItem;
import com.android.nageban.enties.GroupEntity;
import com.android.nageban.enties.ImageDealWithResultEntity;
import com.android.nageban.enties.MessageEntity;
import com.android.nageban.enties.MessagePushEntity;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.IsSelfEnum;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.MessageSourceType;
import com.android.nageban.enums.MessageTypeEnum;
import com.android.nageban.enums.PushMessageType;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.enums.SendStatusEnum;
import com.android.nageban.enums.UserTypeEnum;
import com.android.nageban.passparam.enties.ChatInitData;
import com.android.nageban.passparam.enties.LocationEntity;
import com.android.nageban.passparam.enties.LocationResultEntity;
import com.android.nageban.passparam.enties.SelectContactsInitData;
import com.android.nageban.utils.ImageLoadTool;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PublicObject;
import com.android.nageban.utils.SmackTool;
import com.android.nageban.utils.UserChatDispose;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 聊天主窗口
 * 
 */
public class ChatMain extends BaseActivity implements View.OnTouchListener
{
	/**
	 * Request code for the gallery pick; onActivityResult handles it in the same case as
	 * TAKE_BIG_PICTURE, since both end in one image URI.
	 */
	private final int CHOOSE_BIG_PICTURE=1123;// 选择大图片
	/**
	 * The large constants here serve as what codes for _handler. They share its switch with
	 * MessageWhat codes such as XMPP_RECEIVE_MESSAGE_CM and SEND_CARD, so a new code must not
	 * equal any of those or its case would never be reached.
	 */
	private final int UPDATE_EXPRESSION=526365740;
	private final int TAKE_BIG_PICTURE=4781;// 拍摄大图片
	private final int GET_CHAT_RECORD_ACTION=29446473;
	/**
	 * Tag key under which bindListItemView stores each row view's messageId.
	 */
	private int CHAT_ITEM_VIEW_UNIQUE_FLAG=1844521232;
	private final int SET_MESSAGE_TEXT_TAG_FLAG=56623740;
	private final int SET_TEXT_EXPRESSION_FLAG=955536658;
	private final int BIND_MESSAGE_TEXT_KEYDOWN_FLAG=2142521769;
	private final int SET_NOTIFY_LIST_ADAPTER=1480997964;
	private final int BIND_CHAT_IMAGE=1545742733;
	private final int GO_CHATLIST_END=MessageWhat.GO_CHATLIST_END;
	private int CURR_MESSAGE_TOTAL=20;
	/**
	 * Rows per history page; getChatLog writes it into the page entity on every load, overriding
	 * whatever size the query builder chose.
	 */
	private int PAGE_SIZE=15;
	/**
	 * Gap in minutes that calculationTime needs before it stamps a row with its time again.
	 * getTime compares whole minutes, so a gap of 3 minutes 59 seconds truncates to 3 and gets no
	 * stamp, while 4 minutes does.
	 */
	private int CHAT_TIME=3;// 聊天时相隔时间段为3分钟
	
	private ChatInitData cpentity=new ChatInitData();// 界面初始化实体
	/**
	 * Rows behind ChatAdapter. The wrapper is synchronized because background work such as
	 * getMsgEnt reads it, but loops of get(i) calls are not atomic as a whole. New rows are added
	 * on the main thread through the SET_NOTIFY_LIST_ADAPTER case.
	 */
	private List<MessageEntity> chatmsglst=Collections.synchronizedList(new LinkedList<MessageEntity>());// 用来保存聊天记录的
	private MAApplication currapp=null;
	/**
	 * Page data from the last history row read by getDataList; its PageNum bounds how far the
	 * scroll listener may page back.
	 */
	private SqlitePageEntity currpageentity=new SqlitePageEntity();
	/**
	 * 1-based page last requested from SQLite. The scroll listener raises it before each
	 * older-page load, and refreshList sets it back to 1 whenever a row for the open chat arrives.
	 */
	private int currrecordpageindex=1;
	/**
	 * List size taken just before an older page is requested; loadCompleted subtracts it from the
	 * new size to decide where to scroll.
	 */
	private int OLD_RECORD_SIZE=0;
	private final int LOAD_CHAT_RECORD_COMPLETE_FLAG=353884711;// 加载聊天记录完成
	/**
	 * True until the first loadCompleted, and again after onNewIntent. It chooses between
	 * attaching the adapter and jumping to the bottom, or keeping the place after an older page
	 * loads.
	 */
	private Boolean isFirstLoad=true;
	/**
	 * Image source for the next ImageDealWith run. A gallery pick clears it so the result's data
	 * URI fills it. The camera sets it to a freshly inserted MediaStore row before starting.
	 */
	private Uri photouri=null;
	private ChatAdapter curradapter=null;// list适配器
	private TranslateAnimation mShowAction = null;
	private TranslateAnimation mHiddenAction = null; 
	/**
	 * Two image loaders, one for portraits and one for message pictures; onCreate gives them
	 * portrait_def and def_image through Instance.
	 */
	private ImageLoadTool portraitilt=new ImageLoadTool();
	private ImageLoadTool imgilt=new ImageLoadTool();
	/**
	 * Recorder helper and its settings entity, both configured once in audioInitial.
	 * are.AudioFileName and are.CurrRecordFile carry the current recording from the recorder
	 * callbacks to SendVoiceTask.
	 */
	private AudioRecorderUtils aru=new AudioRecorderUtils();
	private AudioRecordEntity are=new AudioRecordEntity();
	private UserChatDispose ucd=new UserChatDispose();
	/**
	 * Set to the first cursor row's time while a page loads, and cleared again in loadCompleted
	 * once rows exist.
	 */
	private String prevmsgsendtime="";// 上一条消息发送时间
	
	private ImageView backbtnib=null;
	private TextView subjecttv=null;// 标题栏标题
	private Button speechinfoswitchingbtn=null;// 语音文字切换按钮
	private EditText sendmsgtxt=null;// 发送消息文本框
	private Button holdspeakbtn=null;// 按住说话按钮
	private Button sendbtn=null;// 发送按钮
	private Button smilingfacebtn=null;// 表情按钮
	private Button mediafilesbtn=null;// 多媒体文件按钮
	private LinearLayout emojicontainer=null;// 表情加载容器
	private LinearLayout app_panel=null;// 多媒体文件面板
	private ListView chatinfolist=null;// 聊天消息列表
	private ImageButton photobtn=null;// 选择相册按钮
	private ImageButton shootingbtn=null;// 选择拍摄按钮
	private ImageButton locationbtn=null;// 上传位置按钮
	private ImageButton callingcardbtn=null;// 上传名片
	/**
	 * Header row shown while an older page is loading and hidden again at the end of
	 * loadCompleted.
	 */
	private View chatheadview=null;// 用来存放聊天时下拉头
	/**
	 * Container of the contact-card button; init hides it when the peer JID contains "JG".
	 */
	private View callingcardcontainerll=null;
	private MessageEntity msgent=null;
	
	/**
	 * Receiver whose broadcast opens the map screen for choosing a location to send; registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private RSCReceiver cmlocationreceiver=null;// 位置数据接收器
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Views are found and wired first, because init sets the title and loads history into the
		// list.
		setContentView(R.layout.chatmain);
		addCurrActivity(this);
		
		// 实例化消息列表
		chatinfolist=(ListView)findViewById(R.id.chatinfolist);
		// The list's touch listener is this activity's onTouch, which closes the keyboard and both
		// panels whenever the chat list is touched.
		chatinfolist.setOnTouchListener(this);
		chatinfolist.setOnScrollListener(lstscrolllistener);
		// 返回按钮
		this.backbtnib=(ImageView)this.findViewById(R.id.backbtnib);	
		this.backbtnib.setOnClickListener(this.clickevent);
		// 标题栏
		this.subjecttv=(TextView)this.findViewById(R.id.subjecttv);
		// 语音文字切换按钮
		this.speechinfoswitchingbtn=(Button)this.findViewById(R.id.speechinfoswitchingbtn);
		this.speechinfoswitchingbtn.setOnClickListener(this.clickevent);
		// 发送消息文本框
		this.sendmsgtxt=(EditText)this.findViewById(R.id.sendmsgtxt);
		this.sendmsgtxt.setOnClickListener(clickevent);
		this.sendmsgtxt.setOnEditorActionListener(this.sendmsgeditactionlistener);
		// Focusing the text box slides both the emoji and the media panels away so they do not sit
		// under the keyboard.
		this.sendmsgtxt.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					emojicontainer.startAnimation(mHiddenAction);
					emojicontainer.setVisibility(View.GONE);
					app_panel.startAnimation(mHiddenAction);
					app_panel.setVisibility(View.GONE);
				}
			}
		});
		this.sendmsgtxt.addTextChangedListener(this.sendmsgtxtchangelisening);
		// 按住说话按钮
		this.holdspeakbtn=(Button)this.findViewById(R.id.holdspeakbtn);
		// 发送按钮
		this.sendbtn=(Button)this.findViewById(R.id.sendbtn);
		this.sendbtn.setOnClickListener(this.clickevent);
		// 表情按钮
		this.smilingfacebtn=(Button)this.findViewById(R.id.smilingfacebtn);
		this.smilingfacebtn.setOnClickListener(this.clickevent);
		// 多媒体文件按钮
		this.mediafilesbtn=(Button)this.findViewById(R.id.mediafilesbtn);
		this.mediafilesbtn.setOnClickListener(this.clickevent);
		// 表情容器
		this.emojicontainer=(LinearLayout)this.findViewById(R.id.emojicontainer);
		// 多媒体按钮面板
		this.app_panel=(LinearLayout)this.findViewById(R.id.app_panel);
		// 图片按钮
		this.photobtn=(ImageButton)this.findViewById(R.id.photobtn);
		this.photobtn.setOnClickListener(this.clickevent);
		// 拍摄按钮
		this.shootingbtn=(ImageButton)this.findViewById(R.id.shootingbtn);
		this.shootingbtn.setOnClickListener(this.clickevent);
		// 上传当前位置按钮
		this.locationbtn=(ImageButton)this.findViewById(R.id.locationbtn);	
		this.locationbtn.setOnClickListener(this.clickevent);
		// 名片按钮
		this.callingcardbtn=(ImageButton)this.findViewById(R.id.callingcardbtn);
		this.callingcardbtn.setOnClickListener(this.clickevent);
		this.callingcardcontainerll=this.findViewById(R.id.callingcardcontainerll);
		// currapp must be set before audioInitial, which reads the signed-in user's JID from it.
		this.currapp=(MAApplication)this.getApplication();
		
		// The adapter is created here but attached only by loadCompleted on the first load, or by
		// the SET_NOTIFY_LIST_ADAPTER case if a row arrives first.
		curradapter=new ChatAdapter();
		portraitilt.Instance(R.drawable.portrait_def);
		this.imgilt.Instance(R.drawable.def_image);
		this.audioInitial();// 初始化语音录制组件
		// Show slides from one view height above into place and hide slides from place to one
		// height above, relative to the view itself, each in 50 ms.
		this.mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        this.mShowAction.setDuration(50);
 
        this.mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        this.mHiddenAction.setDuration(50);
		
		// The paging header starts hidden and is shown only while an older page is being fetched.
		chatheadview=GlobalUtils.getLayoutResByName(this,"chatwinlisthead");
		if(chatheadview!=null)
		{
			chatheadview.setVisibility(View.GONE);
		}
		
		// Adding the header only once keeps positions stable: list position 0 is the header, and
		// adapter rows start at position 1.
		if(chatinfolist.getHeaderViewsCount()<=0)
		{
			chatinfolist.addHeaderView(chatheadview);
		}
		
		// Pages back through history. When scrolling stops with the first visible position at 0 or
		// 2, and currpageentity reports more pages than currrecordpageindex, the header appears
		// and the next page is requested. Example: PageNum 4 with index 1 requests page 2, then
		// page 3 on the next stop near the top, and stops after page 4.
		chatinfolist.setOnScrollListener(new OnScrollListener(){
			public void onScrollStateChanged(AbsListView view,int scrollState)
			{				
				if(scrollState==OnScrollListener.SCROLL_STATE_IDLE)
				{
					if(view.getFirstVisiblePosition()==0||view.getFirstVisiblePosition()==2)
					{
						if(currpageentity!=null&&currrecordpageindex<currpageentity.PageNum)
						{
							if(chatheadview!=null)
							{
								chatheadview.setVisibility(View.VISIBLE);
							}
							
							// Saving the size first lets loadCompleted work out how many rows the
							// new page added.
							OLD_RECORD_SIZE=chatmsglst.size();
							currrecordpageindex+=1;
							getChatLog(currrecordpageindex);
						}	
					}
				}
			}
			
			public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount)
			{
				
			}
		});
		
		this.createSmileyView();
		
		// #region 接收位置信息
		
		this.cmlocationreceiver=new RSCReceiver(this){
			@Override
			protected void receiveBroadResult(Intent arga)
			{
				LocationEntity lent=new LocationEntity();
				lent.Latitude=currapp.CurrLatitude;
				lent.Longitude=currapp.CurrLongitude;
				lent.ToJID=cpentity.ToJID;
				lent.SendType=0;
				
				Intent _intent=new Intent();
				_intent.setClass(ChatMain.this,LocationView.class);
				_intent.putExtra("b37f259d5c964399826afd3dc12c382e", BaseGsonEntity.ToJson(lent));
				startActivityForResult(_intent, BaseConstants.MAP_LOCATION);
			}
		};
		
		// Registration pairs with unregisterReceiver in onDestroy.
		this.cmlocationreceiver.registerAction("064bf389a10ee24c54f495e2ccc907bf");
		// #endregion
				
		this.init();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent is required because init reads getIntent(); without it the previous
		// conversation's extras would be parsed again.
		this.setIntent(intent);
		
		// #region 界面初始化为常规状态
		
		sendbtn.setVisibility(View.GONE);
		mediafilesbtn.setVisibility(View.VISIBLE);
		smilingfacebtn.setBackgroundResource(R.drawable.smiling_face_style);
		emojicontainer.setVisibility(View.GONE);
		app_panel.setVisibility(View.GONE);
		speechinfoswitchingbtn.setBackgroundResource(R.drawable.chatting_setmode_voice_style);
		holdspeakbtn.setVisibility(View.GONE);
		sendmsgtxt.setVisibility(View.VISIBLE);
		smilingfacebtn.setVisibility(View.VISIBLE);
		
		// #endregion
		
		currrecordpageindex=1;
		OLD_RECORD_SIZE=0;
		isFirstLoad=true;
		chatmsglst.clear();
		this.curradapter.notifyDataSetChanged();
		
		this.init();
	}
	
	/**
	 * #region 初始化
	 */
	
	private void init()
	{
		try
		{
			// When there are no extras, or the JSON string is empty, cpentity keeps its previous
			// value, which on first creation is an empty ChatInitData.
			Bundle _bundle=this.getIntent().getExtras();
			if(_bundle!=null)
			{
				String cidjson=_bundle.getString("2d5425a95c2e433ab48dff2e4e4cd8f7");
				if(!ObjectJudge.isNullOrEmpty(cidjson))
				{
					cpentity=BaseGsonEntity.FromJson(cidjson,ChatInitData.class);
					
					// Peers whose JID contains "JG" get no contact-card button; all others get it
					// back, which matters when onNewIntent reuses the screen.
					if(cpentity.ToJID.contains("JG"))
					{
						this.callingcardcontainerll.setVisibility(View.GONE);
					}
					else
					{
						this.callingcardcontainerll.setVisibility(View.VISIBLE);
					}
					
					// Posts UPDATE_MESSAGE_COUNT with cpentity to the handler registered under the
					// message-page key.
					currapp.sendMessage(ActivityKeys.MessageKey.getValue(),MessageWhat.UPDATE_MESSAGE_COUNT,cpentity);
				}
			}
			// #region 设置标题栏信息
			
			subjecttv.setText(cpentity.RoomName);
			
			// Removing before adding keeps a single handler under the ChatMain key, so packets
			// posted there reach this instance's _handler once.
			this.removeHandler(ActivityKeys.ChatMain.getValue());
			this.addHandler(ActivityKeys.ChatMain.getValue(),_handler);

			// #region 加载当前聊天记录
			
			getChatLog(currrecordpageindex);
		}
		catch(Exception ex)
		{
			// Any failure, bad JSON included, is only logged; the screen keeps whatever state it
			// had.
			LogUnit.getInstance().logexception(ex);
		}
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region 语音初始化
	 */
	
	private void audioInitial()
	{
		// Builds the voice directory from the root-directory string minus its first character,
		// then the user's JID and "voice/". PlayVoiceTask puts getRootDirPath() in front of this
		// AudioDir to find files, and ReceiveVoiceMessage builds the same directory the same way.
		String appdir = this.getString(R.string.approotdirectory);
		appdir=appdir.substring(1);
		String filedir = String.format("%1$s%2$s/voice/", appdir,currapp.FULR.UserInfo.JID);
		are.AudioDir=filedir;
		are.CurrActivity=this;
		are.HintPanelBg=0;
		// Recording limits of 60 and 2 go to the recorder helper, which reads them in its own
		// units.
		are.MaxTime=60d;
		are.MinTime=2d;
		are.MediaFormat=MediaFormatEnum.AMR_NB;
		are.RecordingVoicePromptResId=R.raw.notify;
		are.ToggleButton=holdspeakbtn;
		are.ButtonDownColor=R.drawable.silver_color_two_press;
		are.ButtonUpColor=R.drawable.silver_color_two_normal;
		are.WinTheme=R.style.fulltransparent;
		// Fourteen volume animation frames, added in order and copied into are.VolumeImages for
		// the recorder to show.
		List<Integer> vimgs=new ArrayList<Integer>();
		vimgs.add(R.drawable.record_animate_01);
		vimgs.add(R.drawable.record_animate_02);
		vimgs.add(R.drawable.record_animate_03);
		vimgs.add(R.drawable.record_animate_04);
		vimgs.add(R.drawable.record_animate_05);
		vimgs.add(R.drawable.record_animate_06);
		vimgs.add(R.drawable.record_animate_07);
		vimgs.add(R.drawable.record_animate_08);
		vimgs.add(R.drawable.record_animate_09);
		vimgs.add(R.drawable.record_animate_10);
		vimgs.add(R.drawable.record_animate_11);
		vimgs.add(R.drawable.record_animate_12);
		vimgs.add(R.drawable.record_animate_13);
		vimgs.add(R.drawable.record_animate_14);
		are.VolumeImages=vimgs.toArray(are.VolumeImages);
		
		aru.initializeRecord(are);
		// The first action runs before each recording and gives it a fresh UUID-based .amr name.
		// The second runs after it ends and hands are.CurrRecordFile to SendVoiceTask, whose
		// onPostExecute clears that field again.
		aru.audioRecordAndSend(new Action(){
			public void execute()
			{
				are.AudioFileName=String.format("%1$s.amr",GlobalUtils.getUUID());
			}
		}, new ActionEntrust<MediaRecorder>(){
			public void execute(MediaRecorder mr)
			{
				new SendVoiceTask().execute(new File[]{are.CurrRecordFile});
			}
		});
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region 处理聊天消息
	 */
	
	private void receiveMessage(org.jivesoftware.smack.packet.Message message)
	{
		try
		{
			// Packets whose sender passes isContainerThisCharByInitials against the push JID take
			// the push branch; all others are parsed as a MessageEntity.
			String pushjid=this.getString(R.string.pushjid);
			String fromjid=message.getFrom();
			
			if(ObjectJudge.isContainerThisCharByInitials(fromjid, pushjid))// 消息推送
			{
				MessagePushEntity mpe=BaseGsonEntity.FromJson(message.getBody(),MessagePushEntity.class);
				// A push becomes a MessageEntity sent by the push's creator to the signed-in user
				// and marked NotSelf. It counts as read only when isChatTo says it belongs to the
				// open chat.
				MessageEntity msgent=new MessageEntity();
				msgent.messageFrom=mpe.CreateUserJID;
				msgent.messageTo=currapp.FULR.UserInfo.JID;
				msgent.userName=mpe.CreateUserName;
				msgent.fromPhoto=mpe.Photo;
				msgent.cardLoginName=currapp.FULR.UserInfo.Name;
				msgent.roomPhoto=currapp.FULR.UserInfo.Photo;
				msgent.isSelf=IsSelfEnum.NotSelf.getValue();
				
				if (isChatTo(msgent))
				{
					msgent.isReaded=1;
				}
				else
				{
					msgent.isReaded=0;
				}
				
				msgent.messageTime=DateUtils.getInstance().getLocalTimeString();
				
				// Only text pushes with an empty title, and single-graphic pushes, are stored and
				// shown here, as Organization-sourced rows with fresh unique IDs. Every other push
				// type goes to NGBCommon's ReceivePushMessage with an empty callback.
				if((mpe.Type==PushMessageType.Text.getValue()&&mpe.Title.equals(""))||mpe.Type==PushMessageType.SingleGraphic.getValue())
				{
					msgent.sourceType=MessageSourceType.Organization.getValue();
					msgent.messageUniqueID=GlobalUtils.getUUID();
					
					if(mpe.Type==PushMessageType.Text.getValue())
					{
						msgent.messageContent=mpe.Content;
						msgent.messagetype=MessageTypeEnum.Text.getValue();
						NGBCommon.getInstance().saveMessage(currapp, msgent);
						this.refreshList(msgent);
					}
					else if(mpe.Type==PushMessageType.SingleGraphic.getValue())
					{
						// Single-graphic mapping: the title goes into messageContent, the picture
						// into thumbImageName, the introduction into cardLoginName and the link
						// into imageUrl. The SingleImage branch of bindListItemView reads those
						// same fields.
						msgent.messageContent=mpe.Title;
						msgent.thumbImageName=mpe.Pic;
						msgent.cardLoginName=mpe.Introduce;// 使用介绍存储
						msgent.imageUrl=mpe.Url;
						msgent.messagetype=MessageTypeEnum.SingleImage.getValue();
						NGBCommon.getInstance().saveMessage(currapp, msgent);
						this.refreshList(msgent);
					}
				}
				else
				{					
					Object[] plst={
						currapp,
						mpe,
						new Action(){
							public void execute()
							{
								
							}
						}
					};
					
					NGBCommon.getInstance().new ReceivePushMessage().execute(plst);
				}
			}
			else// 普通消息
			{
				MessageEntity msgent=BaseGsonEntity.FromJson(message.getBody(),MessageEntity.class);
				
				// #region 验证消息是否已经收到
				
				Boolean canReceive=NGBCommon.getInstance().canRecieveMessage(msgent.messageUniqueID, currapp);
				
				if(canReceive)
				{
					if(isChatTo(msgent))
					{
						msgent.isReaded=1;
					}
					else
					{
						msgent.isReaded=0;
					}
					
					msgent.isSelf=IsSelfEnum.NotSelf.getValue();
					// The arrival time replaces the sender's time, so sorting and time stamps use
					// this device's clock.
					msgent.messageTime=DateUtils.getInstance().getLocalTimeString();
					
					// #region 分文本消息和图片消息
					
					if(msgent.messagetype==MessageTypeEnum.Text.getValue())// 文本消息
					{
						NGBCommon.getInstance().saveMessage(currapp,msgent);
						this.refreshList(msgent);
					}
					else if (msgent.messagetype==MessageTypeEnum.Image.getValue())
					{
						new ReceiveSaveImageMessage().execute(new MessageEntity[]{msgent});
					}
					else if(msgent.messagetype==MessageTypeEnum.Card.getValue())// 名片
					{
						new ReceiveCardMessageTask().execute(new MessageEntity[]{msgent});
					}
					else if(msgent.messagetype==MessageTypeEnum.Location.getValue())// 位置
					{
						new ReceiveLocationMessage().execute(new MessageEntity[]{msgent});
					}
					else if(msgent.messagetype==MessageTypeEnum.Voice.getValue())// 语音
					{
						new ReceiveVoiceMessage().execute(new MessageEntity[]{msgent});
					}
					else if(msgent.messagetype==MessageTypeEnum.SystemMessage.getValue())
					{
						// A friend-acceptance notice is stored as an ordinary text row with fixed
						// wording; this branch stores it but does not add it to the open list.
						msgent.messagetype=MessageTypeEnum.Text.getValue();// 替换系统消息格式为消息
						msgent.messageContent="我已经通过了你的好友请求，我们现在可以开始聊天了";
						NGBCommon.getInstance().saveMessage(currapp,msgent);
					}
					
					// #endregion
					
					this.sendMessage(ActivityKeys.Main.getValue(), MessageWhat.XMPP_RECEIVE_MESSAGE_M, "");// 刷新消息提示
					this.sendMessage(ActivityKeys.MessageKey.getValue(),MessageWhat.BIND_MESSAGE_LIST,null);// 刷新消息列表
				}
				
				// #endregion
			}
		}
		catch(Exception ex)
		{
			LogUnit.getInstance().logexception(ex);
		}
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region 处理异步消息
	 */
	
	private Handler _handler=new Handler(){
		// Runs on the main thread. Each case here is reached by posting a what code from
		// background tasks, receivers or listeners, so view changes never happen off the main
		// thread.
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
				case MessageWhat.XMPP_RECEIVE_MESSAGE_CM:
				{
					// Packets posted under XMPP_RECEIVE_MESSAGE_CM are parsed and dispatched by
					// receiveMessage on this thread.
					receiveMessage((org.jivesoftware.smack.packet.Message)msg.obj);
					break;
				}
				case GO_CHATLIST_END:
				{
					// Posted by goChatEnd, so the jump happens after any layout already queued
					// ahead of it.
					chatinfolist.setSelection(curradapter.getCount()-1);// 激发刷新之后就定位；
					break;
				}
				case SET_MESSAGE_TEXT_TAG_FLAG:
				{
					// Stores the wrapper as the text box's tag; selEmojiSymbol reads it back when
					// getEditableText returns null.
					sendmsgtxt.setTag((stringWrapper)msg.obj);
					break;
				}
				case LOAD_CHAT_RECORD_COMPLETE_FLAG:
				{
					loadCompleted();
					break;
				}
				case SET_TEXT_EXPRESSION_FLAG:
				{
					// Setting the spanned text and then moving the cursor to the end leaves the
					// caret after the emoji just appended.
					sendmsgtxt.setText((SpannableStringBuilder)msg.obj);
					sendmsgtxt.setSelection(sendmsgtxt.getText().length());
					break;
				}
				case BIND_MESSAGE_TEXT_KEYDOWN_FLAG:
				{
					// The delete item simulates one DEL key press, so one character or one emoji
					// span before the cursor goes, as with the keyboard.
					KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL); 
					sendmsgtxt.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
					break;
				}
				case SET_NOTIFY_LIST_ADAPTER:
				{
					// A row handed on by refreshList joins the list here, on the thread that draws
					// it. A row already in the list with the same messageUniqueID is not added
					// twice.
					MessageEntity ent=(MessageEntity)msg.obj;
					// The delete action in showPWinForChatItem posts this code with no obj, so for
					// it only the refresh and scroll below run.
					if(ent!=null&&!isExistArrayList(ent.messageUniqueID))
					{
						chatmsglst.add(ent);
						// Stamps are recomputed over the whole list, so the new row is stamped or
						// left blank depending on the last stamped row.
						calculationTime(chatmsglst);
					}
					
					ListAdapter la=chatinfolist.getAdapter();// 适配器为空时先设置适配器
					if(la==null)
					{
						chatinfolist.setAdapter(curradapter);
					}
					else
					{
						curradapter.notifyDataSetChanged();
					}
					
					chatinfolist.setSelection(chatinfolist.getCount() - 1);// 定位到列表最底部
					break;
				}
				case UPDATE_EXPRESSION:
				{
					// Rows built by createSmileyView on a background thread are attached to the
					// emoji container here, in order.
					List<LinearLayout> rows=(List<LinearLayout>)msg.obj;
					for(int i=0;i<rows.size();i++)
					{
						emojicontainer.addView(rows.get(i));
					}
					break;
				}
				case MessageWhat.SEND_CARD:
				{
					// A contact chosen for sharing arrives here as a GetClassContactsItem and is
					// sent as a card.
					GetClassContactsItem gccitem=(GetClassContactsItem)msg.obj;
					sendCard(gccitem);
					break;
				}
			}
		};
	};
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region 加载当前聊天记录
	 * @param pageidx
	 */
	
	private void getChatLog(int pageidx)
	{
		try
		{
			// Clearing comes first, so the list holds only what this request returns. Rows come
			// back one cursor row at a time through pagelst.getDataList. Then getDataListCompleted
			// posts LOAD_CHAT_RECORD_COMPLETE_FLAG, and loadCompleted sorts and shows them on the
			// main thread.
			chatmsglst.clear();
			SQLiteDatabase sqlconn=NGBCommon.getInstance().getSQLiteConn(currapp);
			// The query is built for the peer JID, the mass flag and the page index; PAGE_SIZE
			// then replaces its page size.
			SqlitePageEntity spentity=NGBCommon.getInstance().getSelFriendChatRecordsSPEntity(cpentity.ToJID, cpentity.IsMass, pageidx);
			spentity.PageSize=PAGE_SIZE;// 设置分页尺寸
			pagelst.getPageListEx(this.getApplication(),sqlconn,spentity,GET_CHAT_RECORD_ACTION);
		}
		catch (Exception ex)
		{
			LogUnit.getInstance().logexception(ex);
		}
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region 分页操作
	 */
	
	private SqliteListPage pagelst=new SqliteListPage(){
		@Override
		protected void getDataListCompleted(int actionvlaue)
		{
			// Only GET_CHAT_RECORD_ACTION completions lead to loadCompleted; any other action
			// value posts nothing.
			if (actionvlaue == GET_CHAT_RECORD_ACTION)
			{
				
				currmsgh=_handler.obtainMessage();
				currmsgh.what=LOAD_CHAT_RECORD_COMPLETE_FLAG;
				_handler.sendMessage(currmsgh);
			}
		}

		@Override
		protected void getDataList(Cursor t,int actionvlaue,SqlitePageEntity entity)
		{
			// Every row overwrites currpageentity, so after a load it holds the latest paging
			// data, PageNum included.
			currpageentity=entity;
			MessageEntity msgent=NGBCommon.getInstance().bindMessageEntity(t);
				
			// contains relies on MessageEntity's equality to skip rows already in the list.
			if(!chatmsglst.contains(msgent))
			{
				// A location row gets thumpath only if its snapshot exists under the storage root,
				// the app directory, the user's JID and "location/". Otherwise bindListItemView
				// falls back to the default map background.
				if(msgent.messagetype==MessageTypeEnum.Location.getValue())
				{
					String rootdir=getString(R.string.approotdirectory);				
					String filedir=String.format("%1$s%2$s%3$s/location/",FileUtils.getInstance().getRootDirPath(),rootdir,currapp.FULR.UserInfo.JID);
					File mapimg = new File(filedir,msgent.thumbImageName);
					
					if(mapimg.exists())
					{
						msgent.thumpath = mapimg.getAbsolutePath();
					}
				}
				
				chatmsglst.add(msgent);
			}
			
			// Only the first cursor row sets prevmsgsendtime.
			if(t.getPosition()==0)
			{
				prevmsgsendtime=msgent.messageTime;
			}
		}
	};
	
	/**
	 * #endregion
	 */
	
	// #region 聊天时间处理
	
	private void calculationTime(List<MessageEntity> chatMsgList)
	{
		// Stamps a row with its time only when it is the first row, or more than CHAT_TIME minutes
		// after the last stamped row at index j. All other rows get an empty periodOfTime.
		// Example: 10:00, 10:02, 10:04, 10:05 stamp only 10:00 and 10:04. A parse failure ends the
		// loop silently and leaves later rows with their old stamps.
		try
		{
			if(ObjectJudge.isNullOrEmpty(chatMsgList))
			{
				return;
			}
			else
			{
				Date date;
				int j = 0;// 上一条显示时间的消息位置
				for(int i = 0; i < chatmsglst.size(); i++)
				{
					MessageEntity msgentity = chatmsglst.get(i);
					// parse(String) reads only the leading "yyyy-MM-dd HH:mm" part of messageTime
					// and ignores trailing text, so seconds never count toward the gap.
					date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(msgentity.messageTime);
					if(i == 0)
					{
						msgentity.periodOfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
					}
					else
					{
						MessageEntity msgement = chatmsglst.get(j);				
						Date addedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(msgement.messageTime);
						if(getTime(date, addedDate))
						{
							j = i;
							msgentity.periodOfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
						}
						else
						{
							msgentity.periodOfTime = "";
						}
					}
				}
			}
		}
		catch(Exception ex)
		{

		}
	}
	
	// 比较两条消息相隔的分钟数是否超过聊天时间段
	private Boolean getTime(Date d1, Date d2)
	{
		// Whole minutes from d2 to d1, truncated toward zero; the result is negative when d1 is
		// earlier, so rows out of time order never get a stamp.
		long min = (d1.getTime() - d2.getTime()) / (60 * 1000);
		return min > CHAT_TIME ? true : false;
	}
	
	private void loadCompleted()
	{
		try
		{
			if(!ObjectJudge.isNullOrEmpty(chatmsglst))
			{
				prevmsgsendtime="";
			}
			
			// Sorts oldest first by the full time with fractions. Times that fail to parse compare
			// as equal, and Collections.sort is stable, so such rows keep their relative order.
			Collections.sort(chatmsglst, new Comparator<MessageEntity>(){

				public int compare(MessageEntity lhs, MessageEntity rhs) {
					int i=0;
					try
					{
						SimpleDateFormat sDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
						Date startdate= sDate.parse(lhs.messageTime);
						Date enddate= sDate.parse(rhs.messageTime);
						i=startdate.compareTo(enddate); 
					}
					catch(Exception ex)
					{
						
					}
					
					return i;
				}
				
			});
			
			// Stamps are worked out after sorting because each one depends on the row before it.
			calculationTime(chatmsglst);
			
			if(isFirstLoad)
			{
				// On first load the adapter is attached here and the list jumps to its last row.
				chatinfolist.setAdapter(curradapter);
				chatinfolist.setSelection(chatinfolist.getCount()-1);// 定位到列表最底部
			}
			else
			{				
				// After an older page, the new rows sit at the top, and selecting new size minus
				// OLD_RECORD_SIZE keeps the reader near where they were. Example: 15 rows before
				// and 30 after selects list position 15, which with the header at 0 is the last
				// newly loaded row. If nothing was added, position 1, the first row under the
				// header, is selected.
				int index=chatmsglst.size()-OLD_RECORD_SIZE;	
				if(index>0)
				{
					chatinfolist.setSelection(index);
				}
				else
				{
					chatinfolist.setSelection(1);
				}
				
				curradapter.notifyDataSetChanged();
			}			
			
			if(chatheadview!=null)
			{
				chatheadview.setVisibility(View.GONE);
			}
			
			// From here on, loads use the keep-position path until onNewIntent sets the flag back.
			isFirstLoad=false;
		}
		catch (Exception ex)
		{
			LogUnit.getInstance().logexception(ex);
		}
	}
	
	/**
	 * Thin adapter over chatmsglst; all row building is done in bindListItemView.
	 */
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
			MessageEntity _msgentity = chatmsglst.get(position);
			// A null entry yields id 0.
			return _msgentity == null ? 0 : _msgentity.messageId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view=null;
			try
			{
				view=bindListItemView(position, convertView);
			}
			catch(Exception ex)
			{

			}
			
			return view;
		}
	}
	
	/**
	 * #region 聊天项容器
	 */
	
	private class ChatListViewItemHodler
	{
		public TextView SendTime = null;
		public TextView ConfirmTV=null;
		public LinearLayout HeadContainer=null;
		public ImageView UserHead = null;
		public TextView MsgContent = null;
		public RelativeLayout VoiceContainer=null;
		public ImageView VoiceImg=null;
		public ProgressBar VoicePBar=null;
		public TextView VoiceTime=null;
		public RelativeLayout PhotoContainer=null;
		public ImageView PhotoView=null;
		public ProgressBar PhotoPBar=null;
		public RelativeLayout LocationContainer=null;
		public LinearLayout LocationBgLL=null;
		public TextView LocationText=null;
		public LinearLayout VcardContainer=null;
		public ImageView VCardView=null;
		public TextView VcardTitle=null;
		public TextView VcardSubject=null;
		public TextView VcardText=null;
		public String imagepath="";
		public String messageUniqueID="";
		public LinearLayout SingleImageContainer=null;
		public TextView singleimagetitletv=null;
		public TextView singleimagetimetv=null;
		public ImageView singleimageimgiv=null;
		public TextView singleimageintrotv=null;
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region 绑定
	 * @param _hodler
	 * @param convertView
	 */
	
	private void bindViewHolder(ChatListViewItemHodler _hodler,View convertView)
	{
		// These ids must exist in the chatmainleftitem layout that bindListItemView inflates, or
		// the holder fields stay null.
		_hodler.SendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
		_hodler.HeadContainer=(LinearLayout)convertView.findViewById(R.id.userheadcontainer);
		_hodler.UserHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
		_hodler.ConfirmTV=(TextView)convertView.findViewById(R.id.confirmtv);
		_hodler.MsgContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
		_hodler.VoiceContainer=(RelativeLayout)convertView.findViewById(R.id.voicecontainer);
		_hodler.VoiceImg=(ImageView)convertView.findViewById(R.id.iv_voicechat);
		_hodler.VoicePBar=(ProgressBar)convertView.findViewById(R.id.chatvoiceloadingpb);
		_hodler.VoiceTime=(TextView)convertView.findViewById(R.id.recordvoicetimetv);
		_hodler.PhotoContainer=(RelativeLayout)convertView.findViewById(R.id.imgcontainer);
		_hodler.PhotoView=(ImageView)convertView.findViewById(R.id.chatimgiv);
		_hodler.PhotoPBar=(ProgressBar)convertView.findViewById(R.id.chatimgloadingpb);
		_hodler.LocationContainer=(RelativeLayout)convertView.findViewById(R.id.locationcontainer);
		_hodler.LocationBgLL=(LinearLayout)convertView.findViewById(R.id.locationbgll);
		_hodler.LocationText=(TextView)convertView.findViewById(R.id.locationtexttv);
		_hodler.VcardContainer=(LinearLayout)convertView.findViewById(R.id.vcardcontainer);
		_hodler.VCardView=(ImageView)convertView.findViewById(R.id.vcardphotoiv);
		_hodler.VcardTitle=(TextView)convertView.findViewById(R.id.vcardtitletv);
		_hodler.VcardSubject=(TextView)convertView.findViewById(R.id.vcardpetnametv);
		_hodler.VcardText=(TextView)convertView.findViewById(R.id.vcardsignaturetv);
		_hodler.SingleImageContainer=(LinearLayout)convertView.findViewById(R.id.singleimagecontainerll);
		_hodler.singleimagetitletv=(TextView)convertView.findViewById(R.id.singleimagetitletv);
		_hodler.singleimagetimetv=(TextView)convertView.findViewById(R.id.singleimagetimetv);
		_hodler.singleimageimgiv=(ImageView)convertView.findViewById(R.id.singleimageimgiv);
		_hodler.singleimageintrotv=(TextView)convertView.findViewById(R.id.singleimageintrotv);
	}
	
	/**
	 * Lays a row out as the user's own message: head at the right, content to its left with a 50
	 * dp left margin, chatto backgrounds. Each call builds new LayoutParams, so a recycled row
	 * coming from the other side carries none of its old rules.
	 */
	private void rightToLeft(ChatListViewItemHodler holder,View convertView)// 聊天记录项右边加载方式；
	{
		// #region 从右到左
		
		LinearLayout.LayoutParams containerparam=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout container=(RelativeLayout)convertView.findViewById(R.id.containerrl);
		container.setLayoutParams(containerparam);
		
		int width=GlobalUtils.dip2px(getApplicationContext(), 40f);
		int heigth=GlobalUtils.dip2px(getApplicationContext(), 40f);
		RelativeLayout.LayoutParams headcontainerparam=new RelativeLayout.LayoutParams(width,heigth);
		headcontainerparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		headcontainerparam.addRule(RelativeLayout.ALIGN_PARENT_TOP,R.id.containerrl);
		holder.HeadContainer.setLayoutParams(headcontainerparam);
		
		RelativeLayout.LayoutParams textparam=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
		textparam.addRule(RelativeLayout.LEFT_OF,R.id.userheadcontainer);
		textparam.addRule(RelativeLayout.CENTER_VERTICAL,R.id.containerrl);
		
		int dp_50 = GlobalUtils.dip2px(getApplicationContext(), 50);
		textparam.setMargins(dp_50, 0, 0, 0);
		holder.MsgContent.setLayoutParams(textparam);
		holder.MsgContent.setGravity(Gravity.CENTER_VERTICAL);
		holder.MsgContent.setBackgroundResource(R.drawable.chatto_bg);
		holder.VoiceImg.setImageResource(R.drawable.chatto_voice_playing);
		holder.VoiceContainer.setBackgroundResource(R.drawable.chatto_bg);
		RelativeLayout.LayoutParams recordtimeparam=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// An anchor of 0 clears a RelativeLayout rule; with LEFT_OF the voice container, the
		// duration text sits left of the bubble.
		recordtimeparam.addRule(RelativeLayout.RIGHT_OF,0);
		recordtimeparam.addRule(RelativeLayout.CENTER_VERTICAL);
		recordtimeparam.addRule(RelativeLayout.LEFT_OF, R.id.voicecontainer);
		
		holder.VoiceTime.setLayoutParams(recordtimeparam);
		RelativeLayout.LayoutParams locationparam=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		locationparam.addRule(RelativeLayout.RIGHT_OF,0);
		locationparam.addRule(RelativeLayout.LEFT_OF,R.id.userheadcontainer);
		holder.LocationContainer.setLayoutParams(locationparam);
		holder.LocationContainer.setBackgroundResource(R.drawable.chatto_bg);
		
		int cardwidth=GlobalUtils.dip2px(getApplicationContext(), 200f);
		RelativeLayout.LayoutParams vcardparam=new RelativeLayout.LayoutParams(cardwidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		vcardparam.addRule(RelativeLayout.LEFT_OF,R.id.userheadcontainer);
		holder.VcardContainer.setLayoutParams(vcardparam);
		holder.VcardContainer.setBackgroundResource(R.drawable.chatto_bg);
		
		// 图片
		RelativeLayout.LayoutParams imgcontainerparam=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		imgcontainerparam.addRule(RelativeLayout.LEFT_OF,R.id.userheadcontainer);
		holder.PhotoContainer.setLayoutParams(imgcontainerparam);
		holder.PhotoContainer.setBackgroundResource(R.drawable.chatto_bg);
		
		// #endregion
	}
	
	/**
	 * Mirror of rightToLeft for other people's messages: head at the left, content to its right
	 * with a 50 dp right margin, chatfrom backgrounds, and the voice duration to the right of the
	 * bubble.
	 */
	private void leftToRight(ChatListViewItemHodler holder,View convertView)// 聊天记录项左边加载方式；
	{
		LinearLayout.LayoutParams containerparam=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout container=(RelativeLayout)convertView.findViewById(R.id.containerrl);
		container.setLayoutParams(containerparam);
			
		int width=GlobalUtils.dip2px(getApplicationContext(), 40f);
		int heigth=GlobalUtils.dip2px(getApplicationContext(), 40f);
		RelativeLayout.LayoutParams headcontainerparam=new RelativeLayout.LayoutParams(width,heigth);
		headcontainerparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		headcontainerparam.addRule(RelativeLayout.ALIGN_PARENT_TOP,R.id.containerrl);
		holder.HeadContainer.setLayoutParams(headcontainerparam);
		
		RelativeLayout.LayoutParams textparam=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		int dp_50 = GlobalUtils.dip2px(getApplicationContext(), 50);
		textparam.setMargins(0, 0, dp_50, 0);
		textparam.addRule(RelativeLayout.RIGHT_OF,R.id.userheadcontainer);
		textparam.addRule(RelativeLayout.CENTER_VERTICAL,R.id.containerrl);
		
		holder.MsgContent.setLayoutParams(textparam);
		holder.MsgContent.setGravity(Gravity.CENTER_VERTICAL);
		// Received text may wrap over several lines.
		holder.MsgContent.setSingleLine(false);
		holder.MsgContent.setBackgroundResource(R.drawable.chatfrom_bg);
		holder.VoiceImg.setImageResource(R.drawable.chatfrom_voice_playing);
		holder.VoiceContainer.setBackgroundResource(R.drawable.chatfrom_bg);
		RelativeLayout.LayoutParams recordtimeparam=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		recordtimeparam.addRule(RelativeLayout.LEFT_OF, 0);
		recordtimeparam.addRule(RelativeLayout.RIGHT_OF, R.id.voicecontainer);
		recordtimeparam.addRule(RelativeLayout.CENTER_VERTICAL);
		
		holder.VoiceTime.setLayoutParams(recordtimeparam);
		RelativeLayout.LayoutParams locationparam=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		locationparam.addRule(RelativeLayout.LEFT_OF, 0);
		locationparam.addRule(RelativeLayout.RIGHT_OF,R.id.userheadcontainer);
		holder.LocationContainer.setLayoutParams(locationparam);
		holder.LocationContainer.setBackgroundResource(R.drawable.chatfrom_bg);
		
		int cardwidth=GlobalUtils.dip2px(getApplicationContext(), 200f);
		RelativeLayout.LayoutParams vcardparam=new RelativeLayout.LayoutParams(cardwidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		vcardparam.addRule(RelativeLayout.LEFT_OF, 0);
		vcardparam.addRule(RelativeLayout.RIGHT_OF,R.id.userheadcontainer);
		holder.VcardContainer.setLayoutParams(vcardparam);
		holder.VcardContainer.setBackgroundResource(R.drawable.chatfrom_bg);
		
		RelativeLayout.LayoutParams imgcontainerparam=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		imgcontainerparam.addRule(RelativeLayout.LEFT_OF, 0);
		imgcontainerparam.addRule(RelativeLayout.RIGHT_OF,R.id.userheadcontainer);
		holder.PhotoContainer.setLayoutParams(imgcontainerparam);
		holder.PhotoContainer.setBackgroundResource(R.drawable.chatfrom_bg);
	}
	
	private View bindListItemView(int position, View convertView) throws ParseException
	{
		// Builds one row. It reuses or inflates the view, picks the side from the sender, then
		// shows only the views for the message type and wires its click and long-click actions.
		MessageEntity msgentity = chatmsglst.get(position);
		
		// #region 加载移动框架聊天内容和聊天图片图标资源
		
		ChatListViewItemHodler clvitemhodler = null;
		
		// Inflates only when ListView offers no view to reuse; otherwise the holder comes back
		// from the view's tag.
		if (convertView == null)
		{
			clvitemhodler=new ChatListViewItemHodler();
			convertView = GlobalUtils.getLayoutResByName(this,"chatmainleftitem");
			bindViewHolder(clvitemhodler,convertView);
			convertView.setTag(clvitemhodler);
		}
		else
		{
			clvitemhodler = (ChatListViewItemHodler) convertView.getTag();
		}
		convertView.setTag(CHAT_ITEM_VIEW_UNIQUE_FLAG,msgentity.messageId);	
		
		// #endregion
		
		// #region 判断是否是当前用户发出的消息

		if(ObjectJudge.isContainerThisCharByInitials(msgentity.messageFrom,cpentity.FromJID))
		{
			rightToLeft(clvitemhodler,convertView);
		}
		else
		{
			leftToRight(clvitemhodler,convertView);
		}
		
		// #endregion
		
		// #region 按消息类型显示消息内容
		
		if(msgentity.messagetype==MessageTypeEnum.SystemMessage.getValue())
		{
			clvitemhodler.ConfirmTV.setVisibility(View.VISIBLE);
			clvitemhodler.SendTime.setVisibility(View.VISIBLE);
			clvitemhodler.HeadContainer.setVisibility(View.GONE);
			clvitemhodler.MsgContent.setVisibility(View.GONE);
			clvitemhodler.VcardContainer.setVisibility(View.GONE);
			clvitemhodler.PhotoContainer.setVisibility(View.GONE);
			clvitemhodler.LocationContainer.setVisibility(View.GONE);
			clvitemhodler.VoiceTime.setVisibility(View.GONE);
			clvitemhodler.SingleImageContainer.setVisibility(View.GONE);
			
			// Parsing and formatting with the same pattern drops anything after the seconds. On a
			// parse failure the recycled view keeps its previous time text.
			SimpleDateFormat sDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date cdate= sDate.parse(msgentity.messageTime);
				clvitemhodler.SendTime.setText(sDate.format(cdate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			clvitemhodler.ConfirmTV.setText(msgentity.messageContent);
		}
		else
		{
			// For other types the head shows and the system views are hidden; the time line
			// appears only when calculationTime gave the row a periodOfTime.
			clvitemhodler.HeadContainer.setVisibility(View.VISIBLE);
			clvitemhodler.ConfirmTV.setVisibility(View.GONE);
			clvitemhodler.SendTime.setVisibility(View.GONE);
			clvitemhodler.SingleImageContainer.setVisibility(View.GONE);
			this.portraitilt.displayimage(msgentity.fromPhoto,clvitemhodler.UserHead);
			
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
			
			// Each type branch hides the other types' containers, because a recycled row may still
			// be showing them.
			if(msgentity.messagetype==MessageTypeEnum.Text.getValue())// 文字消息
			{
				clvitemhodler.MsgContent.setVisibility(View.VISIBLE);
				clvitemhodler.VoiceContainer.setVisibility(View.GONE);
				clvitemhodler.PhotoContainer.setVisibility(View.GONE);
				clvitemhodler.LocationContainer.setVisibility(View.GONE);
				clvitemhodler.VcardContainer.setVisibility(View.GONE);
				clvitemhodler.VoiceTime.setVisibility(View.GONE);
				// matcherExpression with false turns emoji codes in the text into images for
				// display.
				clvitemhodler.MsgContent.setText(ucd.matcherExpression(currapp, msgentity.messageContent, false));
				// The entity goes into the tag as JSON, so the long-click handler rebuilds its own
				// copy of the message even after the row is reused.
				clvitemhodler.MsgContent.setTag(BaseGsonEntity.ToJson(msgentity));
				clvitemhodler.MsgContent.setOnLongClickListener(new OnLongClickListener(){

					@Override
					public boolean onLongClick(View v)
					{
						((TextView)v).setSingleLine(false);
						
						MessageEntity msgent=BaseGsonEntity.FromJson(""+v.getTag(), MessageEntity.class);
						showPWinForChatItem(v,msgent);
						
						// Returns false, so the text long press is not consumed; the other message
						// types' long-click handlers return true.
						return false;
					}
					
				});
			}
			else if(msgentity.messagetype==MessageTypeEnum.Image.getValue())// 图片消息
			{
				clvitemhodler.MsgContent.setVisibility(View.GONE);
				clvitemhodler.VoiceContainer.setVisibility(View.GONE);
				clvitemhodler.LocationContainer.setVisibility(View.GONE);
				clvitemhodler.VcardContainer.setVisibility(View.GONE);
				clvitemhodler.VoiceTime.setVisibility(View.GONE);
				clvitemhodler.PhotoContainer.setVisibility(View.VISIBLE);
				
				// For the user's own images, isloadedimage on the entity makes the first bind the
				// only one that can start an upload; later binds just show imageUrl.
				if(msgentity.isSelf==IsSelfEnum.Self.getValue())// 自己发送图片
				{
					if(msgentity.isloadedimage)
					{
						clvitemhodler.PhotoPBar.setVisibility(View.GONE);
						imgilt.displayimage(msgentity.imageUrl, clvitemhodler.PhotoView);
					}
					else
					{
						msgentity.isloadedimage=true;
										
						// With no URL yet but a local file, the progress bar shows and
						// ImageFileSendTask uploads the file; the upload reply fills imageUrl and
						// sends the packet. With neither, the placeholder is shown.
						if(ObjectJudge.isNullOrEmpty(msgentity.imageUrl))
						{
							if (!ObjectJudge.isNullOrEmpty(msgentity.imagepath))
							{
								clvitemhodler.PhotoPBar.setVisibility(View.VISIBLE);
								clvitemhodler.imagepath=msgentity.imagepath;
								clvitemhodler.messageUniqueID=msgentity.messageUniqueID;
								new ImageFileSendTask().execute(new ChatListViewItemHodler[]{clvitemhodler});
							}
							else
							{
								clvitemhodler.PhotoPBar.setVisibility(View.GONE);
								clvitemhodler.PhotoView.setImageResource(R.drawable.def_image);
							}
						}
						else
						{
							clvitemhodler.PhotoPBar.setVisibility(View.GONE);
							clvitemhodler.imagepath="";
							imgilt.displayimage(msgentity.imageUrl, clvitemhodler.PhotoView);
						}	
					}
				}
				else
				{
					if(isFilePath(msgentity.messageContent))// 文件路径
					{
						clvitemhodler.PhotoPBar.setVisibility(View.GONE);
						imgilt.displayimage(String.format("file://%1$s", msgentity.messageContent),clvitemhodler.PhotoView);
					}
					else
					{
						clvitemhodler.PhotoPBar.setVisibility(View.VISIBLE);
						SaveBinaryImageParamEntity sbipe=new SaveBinaryImageParamEntity();
						sbipe.msgent=msgentity;
						sbipe.clvitem=clvitemhodler;
						
						new saveBinaryImage().execute(new SaveBinaryImageParamEntity[]{sbipe});			
					}
				}
				
				// The plain tag holds JSON for ChatPhoto, key 219423343 holds the IsMass flag, and
				// key 219423453 holds a second JSON copy for the long-click popup.
				clvitemhodler.PhotoView.setTag(BaseGsonEntity.ToJson(msgentity));
				clvitemhodler.PhotoView.setTag(219423343, cpentity.IsMass);
				clvitemhodler.PhotoView.setOnClickListener(new OnClickListener(){
					public void onClick(View v)
					{
						Intent _intent = new Intent();
						_intent.putExtra("messagecontent",v.getTag().toString());
						_intent.putExtra("ismass",(Boolean)v.getTag(219423343));
						_intent.setClass(getApplicationContext(), ChatPhoto.class);
						startActivity(_intent);
						overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					}
				});
				
				clvitemhodler.PhotoView.setTag(219423453, BaseGsonEntity.ToJson(msgentity));
				clvitemhodler.PhotoView.setOnLongClickListener(new OnLongClickListener(){

					@Override
					public boolean onLongClick(View v)
					{
						MessageEntity msgent=BaseGsonEntity.FromJson(""+v.getTag(219423453), MessageEntity.class);
						showPWinForChatItem(v,msgent);
						
						return true;
					}
					
				});
			}
			else if(msgentity.messagetype==MessageTypeEnum.Voice.getValue())// 语音消息
			{
				clvitemhodler.MsgContent.setVisibility(View.GONE);
				clvitemhodler.PhotoContainer.setVisibility(View.GONE);
				clvitemhodler.LocationContainer.setVisibility(View.GONE);
				clvitemhodler.VcardContainer.setVisibility(View.GONE);
				clvitemhodler.VoiceContainer.setVisibility(View.VISIBLE);
				clvitemhodler.VoiceImg.setVisibility(View.VISIBLE);
				clvitemhodler.VoiceTime.setVisibility(View.VISIBLE);
				
				// Bubble width grows with the recording length; see getVoiceCellWidth.
				int width=this.getVoiceCellWidth(msgentity.voiceDuration);
				clvitemhodler.VoiceTime.setText(String.format(getString(R.string.record_time_format), msgentity.voiceDuration));
				clvitemhodler.PhotoPBar.setVisibility(View.GONE);
				
				// Received voice sits to the right of the head; the user's own voice sits to its
				// left with its contents right-aligned.
				if(!ObjectJudge.isContainerThisCharByInitials(msgentity.messageFrom, cpentity.FromJID))
				{
					RelativeLayout.LayoutParams voicecontainerparam=new RelativeLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
					voicecontainerparam.addRule(RelativeLayout.RIGHT_OF, R.id.userheadcontainer);

					clvitemhodler.VoiceContainer.setGravity(11);
					clvitemhodler.VoiceContainer.setLayoutParams(voicecontainerparam);
				}
				else
				{
					GlobalUtils.dip2px(getApplicationContext(), 25f);
		
					RelativeLayout.LayoutParams voicecontainerparam=new RelativeLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
					voicecontainerparam.addRule(RelativeLayout.LEFT_OF, R.id.userheadcontainer);
					clvitemhodler.VoiceContainer.setGravity(Gravity.RIGHT);
					clvitemhodler.VoiceContainer.setLayoutParams(voicecontainerparam);
				}
				
				// Tapping plays the file named by voiceName through PlayVoiceTask.
				clvitemhodler.VoiceContainer.setTag(msgentity.voiceName);
				clvitemhodler.VoiceContainer.setOnClickListener(new OnClickListener(){
					public void onClick(View v)
					{
						new PlayVoiceTask().execute(new String[]{""+v.getTag()});
					}
				});
				
				clvitemhodler.VoiceContainer.setTag(219422203, BaseGsonEntity.ToJson(msgentity));
				clvitemhodler.VoiceContainer.setOnLongClickListener(new OnLongClickListener(){

					@Override
					public boolean onLongClick(View v)
					{
						MessageEntity msgent=BaseGsonEntity.FromJson(""+v.getTag(219422203), MessageEntity.class);
						showPWinForChatItem(v,msgent);
						
						return true;
					}
					
				});
			}
			else if(msgentity.messagetype==MessageTypeEnum.Location.getValue())// 位置消息
			{
				clvitemhodler.MsgContent.setVisibility(View.GONE);
				clvitemhodler.VoiceContainer.setVisibility(View.GONE);
				clvitemhodler.PhotoContainer.setVisibility(View.GONE);
				clvitemhodler.VcardContainer.setVisibility(View.GONE);
				clvitemhodler.VoiceTime.setVisibility(View.GONE);
				clvitemhodler.LocationContainer.setVisibility(View.VISIBLE);
				
				// With a saved snapshot, the map image becomes the background and the address
				// strip's background gets alpha 180 of 255. Without one, the default map drawable
				// is used and the strip's background is fully transparent.
				if(!ObjectJudge.isNullOrEmpty(msgentity.thumpath))
				{
					clvitemhodler.LocationBgLL.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(msgentity.thumpath)));
					clvitemhodler.LocationText.getBackground().setAlpha(180);
				}
				else
				{
					clvitemhodler.LocationBgLL.setBackgroundResource(R.drawable.location_msg);
					clvitemhodler.LocationText.getBackground().setAlpha(0);
				}
				
				clvitemhodler.LocationText.setText(msgentity.messageContent);
				
				// Click and long click are wired only when both coordinates are nonzero. The click
				// goes to clickevent's locationcontainer case, which reopens the map at the stored
				// point.
				if(msgentity.messageLatitude!=0&&msgentity.messageLongitude!=0)
				{
					LocationEntity cle=new LocationEntity();
					cle.Latitude=msgentity.messageLatitude;
					cle.Longitude=msgentity.messageLongitude;
					cle.ToJID=cpentity.ToJID;
					clvitemhodler.LocationContainer.setTag(BaseGsonEntity.ToJson(cle));
					clvitemhodler.LocationContainer.setOnClickListener(clickevent);
					
					clvitemhodler.LocationContainer.setTag(1706169896, BaseGsonEntity.ToJson(msgentity));
					clvitemhodler.LocationContainer.setOnLongClickListener(new OnLongClickListener(){

						@Override
						public boolean onLongClick(View v)
						{
							MessageEntity msgent=BaseGsonEntity.FromJson(""+v.getTag(1706169896), MessageEntity.class);
							showPWinForChatItem(v,msgent);
							
							return true;
						}
						
					});
				}
			}
			else if(msgentity.messagetype==MessageTypeEnum.Card.getValue())// 名片消息
			{
				clvitemhodler.MsgContent.setVisibility(View.GONE);
				clvitemhodler.VoiceContainer.setVisibility(View.GONE);
				clvitemhodler.PhotoContainer.setVisibility(View.GONE);
				clvitemhodler.LocationContainer.setVisibility(View.GONE);
				clvitemhodler.VoiceTime.setVisibility(View.GONE);
				clvitemhodler.VcardContainer.setVisibility(View.VISIBLE);
				// A card shows the shared contact's photo from imageUrl, a fixed title and the
				// contact's name; tapping opens FriendCard with cardLoginName.
				this.imgilt.displayimage(msgentity.imageUrl, clvitemhodler.VCardView);
				clvitemhodler.VcardTitle.setText("名片");
				clvitemhodler.VcardSubject.setText(msgentity.messageContent);
				clvitemhodler.VcardContainer.setTag(msgentity.cardLoginName);
				clvitemhodler.VcardContainer.setOnClickListener(new OnClickListener(){
					public void onClick(View v)
					{
						Intent _intent=new Intent();
						_intent.setClass(ChatMain.this,FriendCard.class);
						_intent.putExtra("cardLoginName", v.getTag().toString());
						startActivity(_intent);
						overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					}
				});
				
				clvitemhodler.VcardContainer.setTag(1701314896,BaseGsonEntity.ToJson(msgentity));
				clvitemhodler.VcardContainer.setOnLongClickListener(new OnLongClickListener(){

					@Override
					public boolean onLongClick(View v)
					{
						MessageEntity msgent=BaseGsonEntity.FromJson(""+v.getTag(1701314896), MessageEntity.class);
						showPWinForChatItem(v,msgent);
						
						return true;
					}
					
				});
			}
			else if(msgentity.messagetype==MessageTypeEnum.SingleImage.getValue())
			{
				// Single-graphic push rows hide the head too, and show title, month-day date,
				// picture and the introduction kept in cardLoginName. Tapping opens
				// DetailIntroduce with imageUrl.
				clvitemhodler.HeadContainer.setVisibility(View.GONE);
				clvitemhodler.MsgContent.setVisibility(View.GONE);
				clvitemhodler.VoiceContainer.setVisibility(View.GONE);
				clvitemhodler.PhotoContainer.setVisibility(View.GONE);
				clvitemhodler.LocationContainer.setVisibility(View.GONE);
				clvitemhodler.VoiceTime.setVisibility(View.GONE);
				clvitemhodler.VcardContainer.setVisibility(View.GONE);
				
				clvitemhodler.SingleImageContainer.setVisibility(View.VISIBLE);
				clvitemhodler.singleimagetitletv.setText(msgentity.messageContent);
				try
				{
					Date msgdate=ConvertUtils.toDate(msgentity.messageTime);
					// A time that ConvertUtils cannot read is only logged, and the date line keeps
					// its previous text.
					clvitemhodler.singleimagetimetv.setText(ConvertUtils.toFormatData(msgdate, "MM月dd日"));
				}
				catch(Exception ex)
				{
					Log.e("convert time", String.valueOf(ex.getMessage()));
				}
				imgilt.displayNoShowImage(msgentity.thumbImageName, clvitemhodler.singleimageimgiv);
				clvitemhodler.singleimageintrotv.setText(msgentity.cardLoginName);
				clvitemhodler.SingleImageContainer.setTag(BaseGsonEntity.ToJson(msgentity));
				clvitemhodler.SingleImageContainer.setOnClickListener(new OnClickListener(){
					public void onClick(View v)
					{
						try
						{
							MessageEntity me=BaseGsonEntity.FromJson(""+v.getTag(), MessageEntity.class);
							
							Intent _intent=new Intent();
							_intent.putExtra("39d25b1ebecd4b51a5e7e2a88470fbed",me.imageUrl);
							_intent.setClass(ChatMain.this,DetailIntroduce.class);
							startActivity(_intent);
							overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
						}
						catch(Exception ex)
						{
							Log.e("check single image", String.valueOf(ex.getMessage()));
						}
					}
				});
			}
		}
		
		// #endregion	
		
		return convertView;
	}
	
	/**
	 * #endregion
	 */
	
	private class SaveBinaryImageParamEntity
	{
		/**
		 * Pairs a message with its row holder so onPostExecute can update that row.
		 */
		public MessageEntity msgent=new MessageEntity();
		public ChatListViewItemHodler clvitem=new ChatListViewItemHodler();
	}
	
	private class saveBinaryImage extends AsyncTask<SaveBinaryImageParamEntity,Void,SaveBinaryImageParamEntity>
	{

		@Override
		protected SaveBinaryImageParamEntity doInBackground(SaveBinaryImageParamEntity... params)
		{
			// Writes messageContent through FileUtils.saveFile to a UUID-named .png under the app
			// directory, the user's JID, the peer JID and "image/". It then swaps messageContent
			// for the file path in memory only, so the next bind of this entity takes the
			// isFilePath branch.
			SaveBinaryImageParamEntity sbipe=params[0];
			String appdir = getString(R.string.approotdirectory);
			String filename = String.format("%1$s.png", UUID.randomUUID().toString());
			String filedir = String.format("%1$s%2$s/%3$s/image/", appdir,currapp.FULR.UserInfo.JID,cpentity.ToJID);
			File dir=FileUtils.getInstance().createFileDirctory(filedir);
			File smimg = new File(dir,filename);
			FileUtils.getInstance().saveFile(sbipe.msgent.messageContent,smimg.getAbsolutePath());
			sbipe.msgent.messageContent=smimg.getAbsolutePath();			
			
			return sbipe;
		}
		
		@Override
		protected void onPostExecute(SaveBinaryImageParamEntity result)
		{
			// Back on the main thread: the progress bar goes and the saved file is shown in the
			// same holder.
			result.clvitem.PhotoPBar.setVisibility(View.GONE);
			imgilt.displayimage(String.format("file://%1$s", result.msgent.messageContent),result.clvitem.PhotoView);
			super.onPostExecute(result);
		}
	}
	
	private class ImageFileSendTask extends AsyncTask<ChatListViewItemHodler, Void, IFSParam>
	{

		@Override
		protected IFSParam doInBackground(ChatListViewItemHodler... params)
		{
			IFSParam param=null;
			try
			{
				ChatListViewItemHodler clvitem=params[0];	
				// The holder goes back even when the request cannot be built, such as when the
				// local image file is gone, so its progress bar still closes.
				param=new IFSParam();
				param.clvitem=clvitem;
				FileSendActionRequest requestentity=new FileSendActionRequest();
				requestentity.SendId=cpentity.FromJID;
				requestentity.ReceiveId=cpentity.ToJID;
				String action = RequestEnum.FileSend.getValue();
				File dst = new File(clvitem.imagepath);
				RequestParams reqparam=new RequestParams();
				reqparam.put("bytes", dst);
				reqparam.put(httprequest.ActionKey, action);
				reqparam.put(httprequest.JsonKey, BaseGsonEntity.ToJson(requestentity));
				
				param.action=action;
				param.param=reqparam;
			}
			catch(Exception ex)
			{
				LogUnit.getInstance().logexception(ex);
			}
			
			return param;
		}
		
		@Override
		protected void onPostExecute(IFSParam result)
		{
			// The bar is hidden in every case. The request runs only when parameters were built,
			// and httprequest hands the holder back to RequestComplete as its object.
			result.clvitem.PhotoPBar.setVisibility(View.GONE);
			if(result.param!=null)
			{
				httprequest.httpRequestObject(ChatMain.this, RequestUrlEnum.UploadFileUrl,result.action,result.param,result.clvitem);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Carries the built request and its row holder from doInBackground to onPostExecute.
	 */
	private class IFSParam
	{
		public String action="";
		public RequestParams param=null;
		public ChatListViewItemHodler clvitem=null;
	}
	
	/**
	 * #region 应对长按处理按钮
	 * @param parentview
	 */
	
	private void showPWinForChatItem(View parentview,MessageEntity ent)
	{
		// Shows a small popup above a long-pressed row, with copy for text messages only and
		// delete for every type.
		try
		{
			View popv=GlobalUtils.getLayoutByResId(this, R.layout.chatitemoptor);
			final PopupWindow pwin=new PopupWindow(popv,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The empty BitmapDrawable gives the popup a background; PopupWindow uses it for
			// dismissal by outside touch and the back key.
			pwin.setBackgroundDrawable(new BitmapDrawable());
			TextView copytv=(TextView)popv.findViewById(R.id.copytv);
			View splitv=popv.findViewById(R.id.cioptorsplitv);
			TextView deltv=(TextView)popv.findViewById(R.id.deltv);
			
			if(ent.messagetype==MessageTypeEnum.Text.getValue())
			{
				copytv.setVisibility(View.VISIBLE);
				splitv.setVisibility(View.VISIBLE);
				copytv.setOnTouchListener(new OnTouchListener(){

					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						// Press feedback: background alpha 120 while held, 255 when released.
						// Returning false lets the click still fire.
						if(event.getAction()==MotionEvent.ACTION_DOWN)
						{
							v.getBackground().setAlpha(120);
						}
						else if(event.getAction()==MotionEvent.ACTION_UP)
						{
							v.getBackground().setAlpha(255);
						}
						return false;
					}
					
				});
				copytv.setTag(BaseGsonEntity.ToJson(ent));
				copytv.setOnClickListener(new OnClickListener(){
					public void onClick(View v)
					{
						try
						{
							pwin.dismiss();//隐藏该pop
							MessageEntity me=BaseGsonEntity.FromJson(""+v.getTag(), MessageEntity.class);
							// The raw messageContent is copied, so emoji go to the clipboard as
							// their text codes, not images.
							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
							clipboard.setText(me.messageContent);
							
							MsgTip.msgTipByLong(ChatMain.this,"已复制到剪贴板");
						}
						catch(Exception ex)
						{
							Log.e("chat message copy", String.valueOf(ex.getMessage()));
						}
					}
				});
			}
			else
			{
				copytv.setVisibility(View.GONE);
				splitv.setVisibility(View.GONE);
			}
			deltv.setOnTouchListener(new OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						v.getBackground().setAlpha(120);
					}
					else if(event.getAction()==MotionEvent.ACTION_UP)
					{
						v.getBackground().setAlpha(255);
					}
					
					return false;
				}
				
			});
			deltv.setTag(BaseGsonEntity.ToJson(ent));
			deltv.setOnClickListener(new OnClickListener(){
				public void onClick(View v)
				{
					try
					{
						pwin.dismiss();// 隐藏该pop
						MessageEntity me=BaseGsonEntity.FromJson(""+v.getTag(), MessageEntity.class);
						
						// Removes only the first in-memory row with the same messageUniqueID, then
						// posts a refresh, then deletes the stored row.
						for(int i=0;i<chatmsglst.size();i++)
						{
							MessageEntity item=chatmsglst.get(i);
							
							if(TextUtils.equals(item.messageUniqueID, me.messageUniqueID))// 删除聊天内存数据
							{
								chatmsglst.remove(i);
								break;
							}
						}
						
						currmsgh=_handler.obtainMessage();
						currmsgh.what=SET_NOTIFY_LIST_ADAPTER;// 刷新聊天列表
						_handler.sendMessage(currmsgh);
						
						MsgTip.msgTipByLong(ChatMain.this,"消息已删除");
						NGBCommon.getInstance().delMessageByUniqueID(currapp, me.messageUniqueID);// 删除聊天记录数据库数据
					}
					catch(Exception ex)
					{
						Log.e("chat message delete", String.valueOf(ex.getMessage()));
					}
				}
			});
			// measure(0,0) measures both views unconstrained, so their sizes are known before the
			// popup is shown. The popup is centred over the row and placed above it. Example: row
			// at x 100 and 300 wide, popup 120 wide gives x 100 + 150 - 60 = 190; y is the row's
			// top minus the popup height.
			parentview.measure(0,0);
			popv.measure(0, 0);
			int[] location = new int[2];
			parentview.getLocationOnScreen(location);
			pwin.showAtLocation(parentview,Gravity.NO_GRAVITY, location[0] + parentview.getMeasuredWidth() / 2 - popv.getMeasuredWidth() / 2,location[1] - popv.getMeasuredHeight());
			pwin.setFocusable(true);
			pwin.setOutsideTouchable(true);
			pwin.update();
		}
		catch(Exception ex)
		{
			Log.e("show pop win by chat item", String.valueOf(ex.getMessage()));
		}
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region 点击处理事件
	 */
	
	private AbsListView.OnScrollListener lstscrolllistener=new AbsListView.OnScrollListener(){
		
		// Same paging rule as the listener set in onCreate, but it triggers when the first visible
		// position is 0 or 1.
		public void onScrollStateChanged(AbsListView view,int scrollState)
		{				
			if(scrollState==OnScrollListener.SCROLL_STATE_IDLE)
			{
				if(view.getFirstVisiblePosition()==0||view.getFirstVisiblePosition()==1)
				{
					if(currpageentity!=null&&currrecordpageindex<currpageentity.PageNum)
					{
						if(chatheadview!=null)
						{
							chatheadview.setVisibility(View.VISIBLE);
						}
						
						OLD_RECORD_SIZE=chatmsglst.size();
						currrecordpageindex+=1;
						getChatLog(currrecordpageindex);
					}	
				}
			}
		}
		
		public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount)
		{
			
		}
	};
	
	private OnClickListener clickevent=new OnClickListener()
	{
		public void onClick(View v)
		{
			// isError is used only by the send case.
			Boolean isError=false;
			switch (v.getId())
			{
				case R.id.backbtnib:
				{
					// Back selects the message page in Main's pager, hides the keyboard and asks
					// the message list to rebind. It then removes this screen's handler so nothing
					// more is posted to it, and finishes; dispatchKeyEvent repeats these steps for
					// the back key.
					Main.pager.setCurrtItem(ActivityKeys.MessageKey.getValue(), 2);
					GlobalUtils.hideSoftInputModeByEditText(ChatMain.this, sendmsgtxt);// 隐藏软键盘
					sendMessage(ActivityKeys.MessageKey.getValue(), MessageWhat.BIND_MESSAGE_LIST, null);// 刷新消息
					removeHandler(ActivityKeys.ChatMain.getValue());
					finish();
					break;
				}
				case R.id.speechinfoswitchingbtn:
				{
					// canChat gates the input buttons. Organization chats always pass; others need
					// class membership or a friend entry, and on failure a tip shows and nothing
					// changes.
					if(canChat())
					{
						goChatEnd();
						
						sendbtn.setVisibility(View.GONE);
						mediafilesbtn.setVisibility(View.VISIBLE);
						
						smilingfacebtn.setBackgroundResource(R.drawable.smiling_face_style);
						
						if (emojicontainer.getVisibility() == View.VISIBLE)
						{
							emojicontainer.setVisibility(View.GONE);
						}
						
						if (app_panel.getVisibility() == View.VISIBLE)
						{
							app_panel.setVisibility(View.GONE);
						}
						
						// The emoji button's visibility is the mode flag. Visible means text mode,
						// so this tap switches to hold-to-talk; hidden means voice mode, so it
						// switches back to the text box.
						if(smilingfacebtn.getVisibility()==View.VISIBLE)
						{
							v.setBackgroundResource(R.drawable.keyboard_style);// 设置按钮样式为软键盘
							GlobalUtils.hideSoftInputModeByEditText(ChatMain.this, sendmsgtxt);// 隐藏软键盘
							sendmsgtxt.setVisibility(View.GONE);
							smilingfacebtn.setVisibility(View.GONE);
							holdspeakbtn.setVisibility(View.VISIBLE);
						}
						else
						{
							v.setBackgroundResource(R.drawable.chatting_setmode_voice_style);// 设置按钮样式为按住说话
							holdspeakbtn.setVisibility(View.GONE);
							sendmsgtxt.setVisibility(View.VISIBLE);// 文字输入框显示
							smilingfacebtn.setVisibility(View.VISIBLE);// 表情按钮显示
						}
					}
					
					break;
				}
				case R.id.sendmsgtxt:
				{
					if(canChat())
					{
						GlobalUtils.showSoftInputModeByEditText(ChatMain.this, sendmsgtxt);// 显示软键盘
						emojicontainer.setVisibility(View.GONE);
						app_panel.setVisibility(View.GONE);
						speechinfoswitchingbtn.setBackgroundResource(R.drawable.chatting_setmode_voice_style);
					}			
					break;
				}
				case R.id.smilingfacebtn:
				{
					if(canChat())
					{
						goChatEnd();
						sendmsgtxt.setFocusable(true);// 设置edittext可以获取焦点
						
						// Toggles the emoji panel: opening hides the keyboard and shows a keyboard
						// icon, closing does the reverse; the media panel is closed either way.
						if (emojicontainer.getVisibility() == View.GONE)
						{
							GlobalUtils.hideSoftInputModeByEditText(ChatMain.this, sendmsgtxt);// 隐藏软键盘
							smilingfacebtn.setBackgroundResource(R.drawable.keyboard_style);// 设置 表情按钮图标为软键盘
							emojicontainer.setVisibility(View.VISIBLE);// 显示表情加载容器
						}
						else
						{
							smilingfacebtn.setBackgroundResource(R.drawable.smiling_face_style);
							GlobalUtils.showSoftInputModeByEditText(ChatMain.this, sendmsgtxt);// 显示软键盘
							emojicontainer.setVisibility(View.GONE);// 隐藏表情加载容器
						}
						
						if (app_panel.getVisibility() == View.VISIBLE)// 隐藏多媒体按钮面板
						{
							app_panel.startAnimation(mHiddenAction);
							app_panel.setVisibility(View.GONE);
						}
					}
								
					break;
				}
				case R.id.mediafilesbtn:
				{
					if(canChat())
					{
						goChatEnd();
						speechinfoswitchingbtn.setBackgroundResource(R.drawable.chatting_setmode_voice_style);
						sendmsgtxt.setFocusable(true);// 设置edittext可以接受焦点
						
						// Toggles the media panel against the keyboard and closes the emoji panel.
						// It also forces text mode, since the record button is hidden and the text
						// box shown.
						if (app_panel.getVisibility() == View.GONE)
						{
							GlobalUtils.hideSoftInputModeByEditText(ChatMain.this, sendmsgtxt);// 隐藏软键盘
							app_panel.setVisibility(View.VISIBLE);
						}
						else
						{
							GlobalUtils.showSoftInputModeByEditText(ChatMain.this, sendmsgtxt);// 显示软键盘
							app_panel.setVisibility(View.GONE);
						}
						
						if (emojicontainer.getVisibility() == View.VISIBLE)// 隐藏表情容器
						{
							emojicontainer.setVisibility(View.GONE);
						}
						
						smilingfacebtn.setBackgroundResource(R.drawable.smiling_face_style);
						holdspeakbtn.setVisibility(View.GONE);
						smilingfacebtn.setVisibility(View.VISIBLE);
						sendmsgtxt.setVisibility(View.VISIBLE);
					}
					break;
				}
				case R.id.sendbtn:
				{
					if(canChat())
					{
						// Blank text shows a tip. Any other text goes to SendTextMessageTask,
						// whose onPostExecute clears the box.
						String msgcontent = sendmsgtxt.getText().toString();
						
						if(ObjectJudge.isNullOrEmpty(msgcontent))
						{
							MsgTip.msgTipByLong(ChatMain.this,getString(R.string.cannotsendmessage));
							isError=true;
						}
						
						if(!isError)
						{
							new SendTextMessageTask().execute(new String[]{msgcontent});
						}
					}		
					break;
				}
				// The gallery, camera, location and card buttons do not go through canChat.
				case R.id.photobtn:// 选择相册
				{
					// Clearing photouri means only the returned data URI can start image
					// processing; a cancelled pick leaves it null and nothing happens.
					photouri=null;
					Intent getImage = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);				
					getImage.setType("image/*");
					startActivityForResult(getImage,CHOOSE_BIG_PICTURE);
					break;
				}
				case R.id.shootingbtn:// 拍摄
				{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera is told to write into a new MediaStore image row. Its URI is kept
					// in photouri for onActivityResult, since the camera result may carry no data
					// URI.
					ContentValues values = new ContentValues(3);
					values.put(MediaStore.Images.Media.DISPLAY_NAME, getString(R.string.shootingtext));
					values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.shootingtext));
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					photouri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); 
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
					startActivityForResult(intent,TAKE_BIG_PICTURE);
					break;
				}
				case R.id.locationbtn:
				{
					// Only starts the application's location client when one exists; the map
					// screen itself is opened by cmlocationreceiver, not here.
					if(currapp.locaclent!=null)
					{
						currapp.locaclent.start();
					}	
					break;
				}
				case R.id.callingcardbtn:
				{
					// The chat's identity goes to SelectContacts as JSON, so the chosen contact
					// can be shared back into this chat.
					SelectContactsInitData scid=new SelectContactsInitData();
					scid.IsMass=cpentity.IsMass;
					scid.UserName=cpentity.RoomName;
					scid.ToJID=cpentity.ToJID;
					scid.ToPhoto=cpentity.RoomPhoto;
					scid.LoginName=cpentity.LoginName;

					Intent _intent=new Intent();
					_intent.putExtra("0010c9549120405c86833c6660930b63",BaseGsonEntity.ToJson(scid));
					_intent.setClass(ChatMain.this,SelectContacts.class);
					startActivity(_intent);
					break;
				}
				case R.id.locationcontainer:
				{
					// Tapping a location row reopens the map at the stored coordinates with
					// SendType 2, where the receiver uses 0 for picking a new location.
					LocationEntity lent=BaseGsonEntity.FromJson(v.getTag()+"",LocationEntity.class);
					lent.SendType=2;
					Intent intent=new Intent();
					intent.setClass(ChatMain.this, LocationView.class);
					intent.putExtra("b37f259d5c964399826afd3dc12c382e", BaseGsonEntity.ToJson(lent));
					startActivityForResult(intent, BaseConstants.MAP_LOCATION);
					break;
				}
				default:
					break;
			}
		}
	};
	
	// 输入完成时恢复表情和多媒体按钮
	private TextView.OnEditorActionListener sendmsgeditactionlistener=new TextView.OnEditorActionListener(){
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// On Done, or an unspecified action such as Enter, the send button hides and the emoji
			// and media buttons show. Returning false lets the editor also run its default action.
			if(actionId==EditorInfo.IME_ACTION_DONE||actionId==EditorInfo.IME_ACTION_UNSPECIFIED)
			{
				sendbtn.setVisibility(View.GONE);
				smilingfacebtn.setVisibility(View.VISIBLE);
				mediafilesbtn.setVisibility(View.VISIBLE);
			}
			
			return false;
		}
	};
	
	// 根据输入内容切换发送按钮和多媒体按钮
	private TextWatcher sendmsgtxtchangelisening=new TextWatcher(){
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Reads the box itself rather than s. The send button and the media button never show
			// together, and the emoji button stays visible in both states.
			if(ObjectJudge.isNullOrEmpty(sendmsgtxt.getText().toString()))
			{
				sendbtn.setVisibility(View.GONE);
				smilingfacebtn.setVisibility(View.VISIBLE);
				mediafilesbtn.setVisibility(View.VISIBLE);
			}
			else
			{
				sendbtn.setVisibility(View.VISIBLE);
				smilingfacebtn.setVisibility(View.VISIBLE);
				mediafilesbtn.setVisibility(View.GONE);
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}
		
		public void afterTextChanged(Editable s)
		{
			
		}
	};
	
	// 图片上传请求
	private BaseForRequest<Object> httprequest=new BaseForRequest<Object>(){
		// Upload errors are ignored, so that image gets no URL and no packet is sent for it.
		@Override
		protected void RequestError(String response, String actionName, Object obj)
		{
			
		}
		
		@Override
		protected void RequestComplete(String response, String actionName, Object obj)
		{
			try
			{
				// Only FileSend replies are handled; obj is the row holder that ImageFileSendTask
				// passed in.
				if(TextUtils.equals(actionName, RequestEnum.FileSend.getValue()))
				{
					ChatListViewItemHodler clvitem=(ChatListViewItemHodler)obj;
					FileSendMemberResult fsmr=BaseGsonEntity.FromJson(response, FileSendMemberResult.class);
					
					// An unsuccessful reply changes nothing.
					if(fsmr.success)
					{
						clvitem.PhotoPBar.setVisibility(View.GONE);
						imgilt.displayimage(fsmr.url, clvitem.PhotoView);
						// The URL is written to memory and the database before
						// SendImageMessagePacketTask looks the message up by its ID.
						updateMemoryImageUrl(clvitem.messageUniqueID, fsmr.url);
						new SendImageMessagePacketTask().execute(new String[]{clvitem.messageUniqueID});
					}
				}
			}
			catch(Exception ex)
			{
				LogUnit.getInstance().logexception(ex);
			}
		}
		
		@Override
		protected void RequestBegin(String actionName, Object obj)
		{
			
		}
	};
	
	/**
	 * #endregion
	 */

	/**
	 * #region 页面返回结果处理
	 */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			switch (requestCode)
			{
				// Gallery and camera results share one path that ends in ImageDealWith.
				case CHOOSE_BIG_PICTURE:
				case TAKE_BIG_PICTURE:
				{
					if (data != null)
					{
						// A returned data URI wins; with none, the MediaStore URI set by the
						// camera button is used.
						if (data.getData() != null)
						{
							photouri = data.getData();
						}
					}
					
					// With no URI at all, nothing is processed.
					if (photouri != null)
					{
						ImageDealWith imgdw=new ImageDealWith();
						imgdw.execute();
					}
					break;
				}
				case BaseConstants.MAP_LOCATION:
				{
					if (data != null)
					{
						Bundle _bundle = data.getExtras();
						if (_bundle != null)
						{
							// LocationView's result JSON is parsed and sent as a location message
							// in the background.
							String lrejson = _bundle.getString("d124b06dcfbb4194b2f528e976253448");
							LocationResultEntity lre = BaseGsonEntity.FromJson(lrejson,LocationResultEntity.class);		
							new SendLocationMessageTask().execute(new LocationResultEntity[]{lre});
						}
					}
					
					break;
				}
			}
		}
		catch(Exception ex)
		{
			LogUnit.getInstance().logexception(ex);
		}
		
		// super runs after the result has been handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region 处理图片展示
	 */
	
	private class ReceiveSaveImageMessage extends AsyncTask<MessageEntity, Void, MessageEntity>
	{
		@Override
		protected MessageEntity doInBackground(MessageEntity... params)
		{
			// Writes the received content to a new UUID-named .png under the app directory, the
			// user's JID and "image/". It then swaps messageContent for that path and stores the
			// message. If any step throws, the entity reaches refreshList unchanged and unstored.
			MessageEntity msgent = params[0];
			
			try
			{
				String appdir = getString(R.string.approotdirectory);
				String filename = String.format("%1$s.png", UUID.randomUUID().toString());
				String filedir = String.format("%1$s%2$s/image/", appdir,currapp.FULR.UserInfo.JID);
				File dir=FileUtils.getInstance().createFileDirctory(filedir);
				File smimg = new File(dir,filename);
				
				if (!smimg.exists())
				{
					smimg.createNewFile();
				}
				
				FileUtils.getInstance().saveFile(msgent.messageContent,smimg.getAbsolutePath());
				msgent.messageContent=smimg.getAbsolutePath();
				NGBCommon.getInstance().saveMessage(currapp, msgent);

			}
			catch (Exception ex)
			{
				LogUnit.getInstance().logexception(ex);
			}
			
			return msgent;
		}
		
		@Override
		protected void onPostExecute(MessageEntity result)
		{
			refreshList(result);
			super.onPostExecute(result);
		}
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region 处理消息
	 */
	
	private ImageButton buildSmileyItem()
	{
		// Each icon button finds its SmileyItemEntity in its own tag, set by createSmileyView.
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 0, 0, 0);
		
		ImageButton item = new ImageButton(this);
		item.setBackgroundResource(R.drawable.smiley_item_bg);
		item.setLayoutParams(param);
		item.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					SmileyItemEntity item = (SmileyItemEntity)v.getTag();	
					// When the isblendexpressiontext resource reads 1, tapping edits the text box.
					// Any other value sends the emoji at once as a text message, such as "[smile]"
					// for a SmileyCHName of smile.
					int isblendet=ConvertUtils.toInt(getString(R.string.isblendexpressiontext));
					
					if(isblendet == 1)// 混合文字和表情
					{
						// The delete item goes through the handler as a simulated DEL key; any
						// other item is appended to the text.
						if(item.IsDelItem)
						{
							currmsgh=_handler.obtainMessage();
							currmsgh.what=BIND_MESSAGE_TEXT_KEYDOWN_FLAG;
							_handler.sendMessage(currmsgh);
						}
						else
						{
							selEmojiSymbol(item);
						}
					}
					else// 使用文本模拟表情
					{
						new SendTextMessageTask().execute(new String[]{String.format("[%s]",item.SmileyCHName)});
					}
				}
				catch(Exception ex)
				{
					LogUnit.getInstance().logexception(ex);
				}
			}
		});
		
		return item;
	}
	
	private void createSmileyView()
	{
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
					// Works out icons per row as screen width divided by the first icon's bitmap
					// width, then fills rows in that count. Example: 720 px wide and 60 px icons
					// give 12 per row, so 30 icons make rows of 12, 12 and 6. 24 icons make
					// exactly two rows, because a new row is started only while icons remain.
					int cwidth=GlobalUtils.getDisplayWidth(ChatMain.this);
					int eachrownumber = 0;
					LinearLayout row=new LinearLayout(getApplicationContext());
					ucd.smileylst=ucd.getSmileyList(currapp);
					List<LinearLayout> rows=new ArrayList<LinearLayout>();
					SmileyItemEntity item;
					
					for(int i=0;i<ucd.smileylst.size();i++)
					{
						item=ucd.smileylst.get(i);
						if(i == 0)
						{							
							// A mutable copy of the first icon is decoded only to read its width
							// and is recycled right after.
							Bitmap _bit=BitmapFactory.decodeResource(getResources(), item.IconResId).copy(Bitmap.Config.ARGB_8888, true);							
							eachrownumber=cwidth/_bit.getWidth();
							_bit.recycle();
						}
						ImageButton expressitem = buildSmileyItem();
						expressitem.setImageResource(item.IconResId);
						expressitem.setTag(item);
						row.addView(expressitem);
						
						if((i+1)%eachrownumber==0)
						{
							rows.add(row);
							
							if(i+1<ucd.smileylst.size())
							{
								row=new LinearLayout(getApplicationContext());
							}
						}
						else if(i+1==ucd.smileylst.size())
						{
							rows.add(row);
						}
					}
					
					// The finished rows go to _handler under UPDATE_EXPRESSION, which adds them to
					// the container on the main thread.
					currmsgh=_handler.obtainMessage();
					currmsgh.what=UPDATE_EXPRESSION;
					currmsgh.obj=rows;
					_handler.sendMessage(currmsgh);					
				}
				catch(Exception ex)
				{
					LogUnit.getInstance().logexception(ex);
				}
				
				return null;
			}
		}.execute();
	}
	
	/**
	 * Plain text paired with the span that ends it, kept as the text box's tag for selEmojiSymbol.
	 */
	private class stringWrapper
	{
		public String textString;
		public ImageSpan span;
	}
	
	/**
	 * Appends the emoji's code to the end of the current text, not at the cursor. It converts the
	 * whole string to spanned text with matcherExpression(true) and posts it under
	 * SET_TEXT_EXPRESSION_FLAG, which sets it and moves the cursor to the end.
	 */
	private void selEmojiSymbol(SmileyItemEntity entity)
	{		
		try
		{
			String editstring = "";
			Editable eb = sendmsgtxt.getEditableText();
			
			if (eb == null)
			{
				// With no editable text, the string is rebuilt from the tag's saved text plus
				// whatever follows its span.
				stringWrapper wString = (stringWrapper)sendmsgtxt.getTag();		
				editstring = wString.textString;
				SpannableString spanstring = (SpannableString) sendmsgtxt.getText();

				int currposition = spanstring.getSpanEnd(wString.span);
				CharSequence value = spanstring.subSequence(currposition,spanstring.length());
				editstring+=value;
				
			}
			else
			{
				editstring = eb.toString();
				// In the usual case an empty wrapper is posted as the text box's tag.
				currmsgh=_handler.obtainMessage();
				currmsgh.what=SET_MESSAGE_TEXT_TAG_FLAG;
				currmsgh.obj=new stringWrapper();
				_handler.sendMessage(currmsgh);
			}

			editstring += entity.SmileyCode;
						
			currmsgh=_handler.obtainMessage();
			currmsgh.what = SET_TEXT_EXPRESSION_FLAG;
			currmsgh.obj=ucd.matcherExpression(currapp,editstring,true);
			_handler.sendMessage(currmsgh);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private class SendTextMessageTask extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... params)
		{
			try
			{			
				// The row appears at once with Sent status through refreshList, which posts it to
				// _handler. SmackTool then sends it, and its success or failure callback marks it
				// read and stores the final status with sourceType taken from cpentity.MSType.
				MessageEntity msgent=getMessageBody();
				msgent.messageContent=params[0];
				msgent.isSelf= IsSelfEnum.Self.getValue();
				msgent.isReaded=0;
				msgent.messagetype = MessageTypeEnum.Text.getValue();
				msgent.sendStatus=SendStatusEnum.Sent.getValue();
				
				refreshList(msgent);
				
				SmackTool.getInstance().sendMsgPacket(currapp, msgent,new ActionEntrust<MessageEntity>(){
					public void execute(MessageEntity msgent)
					{
						msgent.isReaded=1;
						msgent.sendStatus=SendStatusEnum.Successfully.getValue();
						msgent.sourceType=cpentity.MSType.getValue();
						NGBCommon.getInstance().saveMessage(currapp, msgent);
					}
				},new ActionEntrust<MessageEntity>() {
					public void execute(MessageEntity msgent)
					{
						msgent.isReaded=1;
						msgent.sendStatus=SendStatusEnum.Failure.getValue();
						msgent.sourceType=cpentity.MSType.getValue();
						NGBCommon.getInstance().saveMessage(currapp, msgent);
					}
				},cpentity.IsMass);
			}
			catch(Exception ex)
			{
				LogUnit.getInstance().logexception(ex);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			// Clears the box on the main thread once the send call has returned.
			sendmsgtxt.setText("");
			super.onPostExecute(result);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// On back key down: with both panels closed and a softInputMode other than unspecified, it
		// leaves the chat as the back button does. Otherwise it only closes the keyboard and
		// panels. Back key down is consumed either way; back key up and other keys go to super.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)&&(event.getAction() == KeyEvent.ACTION_DOWN))
		{
			if ((getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
					&& app_panel.getVisibility() != View.VISIBLE
					&& emojicontainer.getVisibility() != View.VISIBLE)
			{
				Main.pager.setCurrtItem(ActivityKeys.MessageKey.getValue(), 2);
				GlobalUtils.hideSoftInputModeByEditText(ChatMain.this, sendmsgtxt);
				sendMessage(ActivityKeys.MessageKey.getValue(), MessageWhat.BIND_MESSAGE_LIST, null);// 刷新消息列表
				removeHandler(ActivityKeys.ChatMain.getValue());
				finish();
			}
			else
			{
				GlobalUtils.hideSoftInputModeByEditText(ChatMain.this, sendmsgtxt);
				app_panel.setVisibility(View.GONE);
				emojicontainer.setVisibility(View.GONE);
			}
			
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	private boolean isFilePath(String path)
	{
		boolean flag=false;
		
		try
		{
			// True only when a dot appears after the first character and getFileSuffixName returns
			// something non-empty. "abc" gives false, and so does ".png", since its dot is at
			// index 0; a null path throws, is logged, and gives false.
			if(path.lastIndexOf(".")>0)// 大于0是因为.在开头没有意义
			{
				String suffix=FileUtils.getInstance().getFileSuffixName(path);
				if(!ObjectJudge.isNullOrEmpty(suffix))
				{
					flag=true;
				}	
			}
			else
			{
				flag= false;
			}
		}
		catch(Exception ex)
		{
			LogUnit.getInstance().logexception(ex);
		}
		
		return flag;
	}
	
	private void updateMemoryImageUrl(String messageUniqueID,String url)
	{
		try
		{
			// Updates the first matching in-memory row, then the stored row; the database update
			// runs even when no row in memory matched.
			for(int i=0;i<chatmsglst.size();i++)
			{
				MessageEntity meitem=chatmsglst.get(i);
				
				if(TextUtils.equals(meitem.messageUniqueID, messageUniqueID))
				{
					meitem.imageUrl=url;
					break;
				}
			}
			
			NGBCommon.getInstance().updateImageUrl(currapp, messageUniqueID, url);
		}
		catch(Exception ex)
		{
			LogUnit.getInstance().logexception(ex);
		}
	}
	
	private class SendImageMessagePacketTask extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... params)
		{
			try
			{
				String messageUniqueID=params[0];
				// getMsgEnt checks memory first, then the database. messageContent is replaced
				// with ConvertUtils.toBase64 of the thumbnail file, so the packet carries the
				// thumbnail while imageUrl holds the uploaded full image.
				MessageEntity msgent=getMsgEnt(messageUniqueID);						
				msgent.messageContent=ConvertUtils.toBase64(new File(msgent.thumpath));
				msgent.isReaded=0;
				
				// sourceType is worked out as in getMessageBody. Unlike the other send tasks, the
				// callbacks here keep it instead of taking cpentity.MSType.
				if (cpentity.IsMass)
				{
					msgent.sourceType = MessageSourceType.Room.getValue();
				}
				else
				{
					if (currapp.FULR.UserInfo.UserType== UserTypeEnum.Friend.getValue())
					{
						msgent.sourceType = MessageSourceType.Friend.getValue();
					}
					else if (currapp.FULR.UserInfo.UserType== UserTypeEnum.Theacher.getValue()||currapp.FULR.UserInfo.UserType== UserTypeEnum.Org.getValue())
					{
						msgent.sourceType = MessageSourceType.Teacher.getValue();
					}
				}
				
				SmackTool.getInstance().sendMsgPacket(currapp, msgent, new ActionEntrust<MessageEntity>()
						{
							public void execute(MessageEntity msgent) 
							{
								msgent.isReaded=1;
								msgent.sendStatus=SendStatusEnum.Successfully.getValue();
								NGBCommon.getInstance().saveMessage(currapp, msgent);
							}
						},new ActionEntrust<MessageEntity>() {
							public void execute(MessageEntity msgent)
							{
								msgent.isReaded=1;
								msgent.sendStatus=SendStatusEnum.Failure.getValue();
								NGBCommon.getInstance().saveMessage(currapp, msgent);
							}
						},cpentity.IsMass);
			}
			catch(Exception ex)
			{
				LogUnit.getInstance().logexception(ex);
			}
			
			return null;
		}
	}
	
	private class ImageDealWith extends AsyncTask<Void, Void, ImageDealWithResultEntity>
	{
		@Override
		protected ImageDealWithResultEntity doInBackground(Void ... data)
		{			
			try
			{
				// The whole image is decoded from the content resolver; the stream is closed in
				// finally even when decoding throws.
				InputStream is=getContentResolver().openInputStream(photouri);
				Bitmap bitmap;
				try
				{
					bitmap= BitmapFactory.decodeStream(is);
				}
				finally
				{
					if(is!=null) is.close();
				}
				
				// With no SD card, null is returned; SendImageMessageTask then fails on the null
				// inside its own try, returns null, and no row appears.
				if (ObjectJudge.isHasSdcard())
				{
					String appdir = getString(R.string.approotdirectory);
					String filename = String.format("%1$s.png", UUID.randomUUID().toString());
					String filedir = String.format("%1$s%2$s/image/", appdir,currapp.FULR.UserInfo.JID);
					File dir=FileUtils.getInstance().createFileDirctory(filedir);
					File bigimg = new File(dir,filename);
					
					if(!bigimg.exists())
					{
						bigimg.createNewFile();
					}
					
					BufferedOutputStream bos = null;
					try
					{
						bos = new BufferedOutputStream(new FileOutputStream(bigimg)); 
						// The full image is written as JPEG at quality 80.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos); 
						bos.flush(); 
						bos.close(); 
					}
					catch(IOException ex)
					{
						LogUnit.getInstance().logexception(ex);
					}
					finally
					{
						if (bos != null)
						{
							try { bos.close(); } catch (IOException e) { }
						}
					}
			
					// The thumbnail is scaled to the thnumwidth and thnumheight integer resources
					// and saved under the same name with a "thum_" prefix.
					int thumwidth=getResources().getInteger(R.integer.thnumwidth);
					int thumheight=getResources().getInteger(R.integer.thnumheight);
					Bitmap thumbBitmap =FileUtils.getInstance().getBitmapFromFile(bigimg,thumwidth,thumheight);
					String thumfname=String.format("thum_%1$s", filename);
					File smallf = new File(dir,thumfname);
					
					if(!smallf.exists())
					{
						smallf.createNewFile();
					}
					
					FileOutputStream out = null;
					try
					{
						out = new FileOutputStream(smallf);
						thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out); 
						out.flush();
						out.close();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
					finally
					{
						if (out != null)
						{
							try { out.close(); } catch (IOException e) { }
						}
					}			
					
					ImageDealWithResultEntity entity=new ImageDealWithResultEntity();
					entity.BigImageName=filename;
					entity.SmallImageName=String.format("thum_%1$s", filename);
					entity.BigImagePath=bigimg.getAbsolutePath();
					entity.SmallImagePath=smallf.getAbsolutePath();
					
					return entity;
				}
			}
			catch (Exception ex)
			{
				LogUnit.getInstance().logexception(ex);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(ImageDealWithResultEntity result)
		{
			// SendImageMessageTask is started every time, even with a null result.
			new SendImageMessageTask().execute(new ImageDealWithResultEntity[]{result});
			super.onPostExecute(result);
		}
	}
	
	private class SendImageMessageTask extends AsyncTask<ImageDealWithResultEntity, Void, MessageEntity>
	{
		@Override
		protected MessageEntity doInBackground(ImageDealWithResultEntity... params)
		{
			MessageEntity entity=null;
			
			try
			{
				// Builds the user's own image message as read with Sent status, with the thumbnail
				// name and path and the full image path, and stores it. Once shown, its first bind
				// sees no imageUrl but an imagepath and starts the upload. Any exception yields
				// null, and no row is added.
				ImageDealWithResultEntity idwre=params[0];	
				entity=getMessageBody();
				entity.messagetype=MessageTypeEnum.Image.getValue();
				entity.isSelf=IsSelfEnum.Self.getValue();
				entity.isReaded=1;
				entity.sendStatus=SendStatusEnum.Sent.getValue();				
				entity.thumbImageName=idwre.SmallImageName;
				entity.thumpath = idwre.SmallImagePath;
				entity.imagepath=idwre.BigImagePath;	
				entity.sourceType=cpentity.MSType.getValue();
				NGBCommon.getInstance().saveMessage(currapp, entity);
			}
			catch (Exception ex)
			{
				LogUnit.getInstance().logexception(ex);
				entity=null;
			}
			
			return entity;
		}
		
		@Override
		protected void onPostExecute(MessageEntity result)
		{
			if(result!=null)
			{
				refreshList(result);
			}
			
			super.onPostExecute(result);
		}
	}
	
	private MessageEntity getMsgEnt(String messageUniqueID)
	{
		// Looks in memory first, then in the database; the result is null if neither has the ID.
		MessageEntity msgent=null;
		
		for(int i=0;i<chatmsglst.size();i++)
		{
			MessageEntity item=chatmsglst.get(i);
			
			if(TextUtils.equals(item.messageUniqueID, messageUniqueID))
			{
				msgent=item;
				break;
			}
		}
		
		if(msgent==null)
		{
			msgent=NGBCommon.getInstance().getMessageEntity(currapp, messageUniqueID);
		}
		
		return msgent;
	}
	
	private void sendCard(GetClassContactsItem ccitem)
	{
		try
		{
			// Sending runs in the background through SendCardMessageTask.
			new SendCardMessageTask().execute(new GetClassContactsItem[]{ccitem});
		}
		catch(Exception ex)
		{
			LogUnit.getInstance().logexception(ex);
		}
	}
	
	private class SendCardMessageTask extends AsyncTask<GetClassContactsItem, Void, Void>
	{
		@Override
		protected Void doInBackground(GetClassContactsItem ... params)
		{
			try
			{
				GetClassContactsItem ccitem=params[0];
				
				// The card carries the shared contact's name, login name and photo. The row is
				// shown before the send, and the callbacks store the final status as in the text
				// task.
				MessageEntity msgent=getMessageBody();
				msgent.isReaded=0;
				msgent.isSelf=IsSelfEnum.Self.getValue();
				msgent.messagetype=MessageTypeEnum.Card.getValue();
				msgent.sendStatus=SendStatusEnum.Sent.getValue();
				msgent.messageContent=ccitem.FUEntity.Name;
				msgent.cardLoginName=ccitem.FUEntity.LoginName;
				msgent.imageUrl=ccitem.FUEntity.Photo;
				
				refreshList(msgent);
				SmackTool.getInstance().sendMsgPacket(currapp, msgent,new ActionEntrust<MessageEntity>(){
					public void execute(MessageEntity msgent)
					{
						msgent.isReaded=1;
						msgent.sendStatus=SendStatusEnum.Successfully.getValue();
						msgent.sourceType=cpentity.MSType.getValue();
						NGBCommon.getInstance().saveMessage(currapp, msgent);
					}
				},new ActionEntrust<MessageEntity>() {
					public void execute(MessageEntity msgent)
					{
						msgent.isReaded=1;
						msgent.sendStatus=SendStatusEnum.Failure.getValue();
						msgent.sourceType=cpentity.MSType.getValue();
						NGBCommon.getInstance().saveMessage(currapp, msgent);
					}
				}, cpentity.IsMass);
			}
			catch (Exception ex)
			{
				LogUnit.getInstance().logexception(ex);
			}
			
			return null;
		}
	}
	
	private class SendVoiceTask extends AsyncTask<File, Void, Void>
	{
		@Override
		protected Void doInBackground(File... params)
		{
			try
			{
				File currfile = params[0];
				
				// A null file sends nothing. Otherwise the recording goes out as
				// ConvertUtils.toBase64 content with its length from the recorder. voiceName keeps
				// the local file name so PlayVoiceTask can find the user's own recording.
				if (currfile != null)
				{
					MessageEntity msgent=getMessageBody();
					msgent.messagetype = MessageTypeEnum.Voice.getValue();
					msgent.sendStatus=SendStatusEnum.Sent.getValue();
					msgent.messageContent=ConvertUtils.toBase64(currfile);
					msgent.isSelf=IsSelfEnum.Self.getValue();
					msgent.isReaded=0;
					msgent.voiceDuration=aru.getRecordTime();
					msgent.voiceName=are.AudioFileName;
					
					refreshList(msgent);
					SmackTool.getInstance().sendMsgPacket(currapp, msgent,new ActionEntrust<MessageEntity>(){
						public void execute(MessageEntity msgent)
						{
							msgent.isReaded=1;
							msgent.sendStatus=SendStatusEnum.Successfully.getValue();
							msgent.sourceType=cpentity.MSType.getValue();
							NGBCommon.getInstance().saveMessage(currapp, msgent);
						}
					},new ActionEntrust<MessageEntity>() {
						public void execute(MessageEntity msgent)
						{
							msgent.isReaded=1;
							msgent.sendStatus=SendStatusEnum.Failure.getValue();
							msgent.sourceType=cpentity.MSType.getValue();
							NGBCommon.getInstance().saveMessage(currapp, msgent);
						}
					}, cpentity.IsMass);
				}
			}
			catch(Exception ex)
			{
				LogUnit.getInstance().logexception(ex);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void arg)
		{
			// Clears the finished recording on the main thread, ready for the next one.
			are.CurrRecordFile=null;
			super.onPostExecute(arg);
		}	
	}
	
	private class PlayVoiceTask extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... params)
		{	
			try
			{
				// Plays only when the named file exists under the storage root plus are.AudioDir;
				// empty names and missing files do nothing.
				String vfilename=params[0];
				
				if(!ObjectJudge.isNullOrEmpty(vfilename))
				{
					File voicefile = new File(FileUtils.getInstance().getRootDirPath()+are.AudioDir, vfilename);
					
					if(voicefile.exists())
					{
						aru.audioPlay(vfilename);
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			return null;
		}
	}
	
	private class SendLocationMessageTask extends AsyncTask<LocationResultEntity, Void, Void>
	{
		@Override
		protected Void doInBackground(LocationResultEntity... params)
		{
			try
			{
				LocationResultEntity lre=params[0];	
				// Fills the message from the map result and shows the row before anything is
				// encoded. locationSnapshot is added only when the screenshot file exists, so a
				// missing file sends the location without a picture.
				MessageEntity ment=getMessageBody();
				ment.messagetype=MessageTypeEnum.Location.getValue();
				ment.sendStatus=SendStatusEnum.Sent.getValue();
				ment.thumbImageName=lre.ScreenshotsFileName;
				ment.messageContent=lre.AddressInfo;
				ment.messageLatitude=lre.Latitude;
				ment.messageLongitude=lre.Longitude;
				ment.thumpath = lre.ScreenshotsFilePath;
				ment.isSelf=IsSelfEnum.Self.getValue();
				ment.isReaded=0;
				
				refreshList(ment);// 刷新到消息列表
				
				File locafile = new File(lre.ScreenshotsFilePath);
				
				if (locafile.exists())// 发送截屏数据
				{
					ment.locationSnapshot = ConvertUtils.toBase64(locafile);
				}
				
				SmackTool.getInstance().sendMsgPacket(currapp, ment, new ActionEntrust<MessageEntity>() {
					public void execute(MessageEntity msgent)
					{
						msgent.isReaded=1;
						msgent.sendStatus=SendStatusEnum.Successfully.getValue();
						msgent.sourceType=cpentity.MSType.getValue();
						NGBCommon.getInstance().saveMessage(currapp, msgent);
					}
				},new ActionEntrust<MessageEntity>() {
					public void execute(MessageEntity msgent)
					{
						msgent.isReaded=1;
						msgent.sendStatus=SendStatusEnum.Failure.getValue();
						msgent.sourceType=cpentity.MSType.getValue();
						NGBCommon.getInstance().saveMessage(currapp, msgent);
					}
				}, cpentity.IsMass);
			}
			catch(Exception ex)
			{
				LogUnit.getInstance().logexception(ex);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}
	}
	
	private class ReceiveLocationMessage extends AsyncTask<MessageEntity, Void, MessageEntity>
	{
		@Override
		protected MessageEntity doInBackground(MessageEntity... params)
		{
			MessageEntity msgent = params[0];			
			String appdir = getString(R.string.approotdirectory);
			
			try
			{
	            // The snapshot is saved under the app directory, the user's JID and "location/",
	            // using the sender's thumbImageName. isInsideDirectory rejects names that resolve
	            // elsewhere, such as "../a.png". On rejection or failure, thumpath may stay unset
	            // and nothing is stored, but onPostExecute still shows the row.
	            String filedir=String.format("%1$s%2$s/location/", appdir, currapp.FULR.UserInfo.JID);
	            File dir=FileUtils.getInstance().createFileDirctory(filedir);
	            File smimg = new File(dir,msgent.thumbImageName);
	            
	            if (!isInsideDirectory(dir, smimg))
	            {
	            	throw new IOException("invalid file name: " + msgent.thumbImageName);
	            }
				
				if (!smimg.exists())
				{
					smimg.createNewFile();
				}
				
				msgent.thumpath = smimg.getAbsolutePath();
				FileUtils.getInstance().saveFile(msgent.locationSnapshot, msgent.thumpath);
				NGBCommon.getInstance().saveMessage(currapp, msgent);
			}
			catch (Exception ex)
			{
				LogUnit.getInstance().logexception(ex);
			}
			
			return msgent;
		}
		
		@Override
		protected void onPostExecute(MessageEntity result)
		{
			refreshList(result);
			super.onPostExecute(result);
		}
	}
	
	// 展示名片
	private class ReceiveCardMessageTask extends AsyncTask<MessageEntity,Void,Void>
	{
		@Override
		protected Void doInBackground(MessageEntity ... params)
		{
			// Cards need no files, so the row is shown and then stored.
			MessageEntity msgent=params[0];
			
			try
			{
				refreshList(msgent);
				NGBCommon.getInstance().saveMessage(currapp, msgent);// 存储名片信息
			}
			catch(Exception ex)
			{
				LogUnit.getInstance().logexception(ex);
			}

			return null;
		}
	}
	
	private class ReceiveVoiceMessage extends AsyncTask<MessageEntity,Void,Void>
	{
		@Override
		protected Void doInBackground(MessageEntity ... params)
		{
			try
			{
				String appdir = getString(R.string.approotdirectory);
				// Received voice goes into the same directory as the user's recordings, under the
				// sender's voiceName after the same containment check. On any exception the
				// message is neither shown nor stored.
				String filedir=appdir.substring(1);
	            filedir=String.format("%1$s%2$s/voice/", filedir, currapp.FULR.UserInfo.JID);
	            
	            MessageEntity msgent=params[0];
		        File cdir=FileUtils.getInstance().createFileDirctory(filedir);
		        File cfile=new File(cdir,msgent.voiceName);

		        if(!isInsideDirectory(cdir, cfile))
		        {
		        	throw new IOException("invalid file name: " + msgent.voiceName);
		        }

		        if(!cfile.exists())
				{
		        	cfile.createNewFile();
				}
		        
		        FileUtils.getInstance().saveFile(msgent.messageContent,cfile.getAbsolutePath());	
		        refreshList(msgent);
		        NGBCommon.getInstance().saveMessage(currapp, msgent);
			}
			catch(Exception ex)
			{
				LogUnit.getInstance().logexception(ex);
			}
	
			return null;
		}
	}
	
	/**
	 * #endregion
	 */	
	
	/**
	 * #region 公共部分
	 */
	
	private boolean isInsideDirectory(File dir, File file) throws IOException
	{
		// Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
		// separator keeps a sibling with a longer name from matching: base "/d/voice/" rejects
		// "/d/voicex/a.amr".
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
		{
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	private MessageEntity getMessageBody()
	{				
		// Every outgoing message starts here with a fresh UUID, the local time, and the names and
		// photos from cpentity.
		MessageEntity msgent=new MessageEntity();
		msgent.messageFrom=cpentity.FromJID;
		msgent.messageTo=cpentity.ToJID;
		msgent.messageTime=DateUtils.getInstance().getLocalTimeString();
		msgent.userName=cpentity.UserName;
		msgent.roomName=cpentity.RoomName;
		msgent.roomPhoto=cpentity.RoomPhoto;
		msgent.fromPhoto=cpentity.FromPhoto;
		msgent.messageUniqueID=UUID.randomUUID().toString();
		
		// Mass chats are Room-sourced. Otherwise friends get Friend and teacher or organization
		// users get Teacher, and any other user type leaves sourceType at its default.
		if (cpentity.IsMass)
		{
			msgent.sourceType=MessageSourceType.Room.getValue();
		}
		else
		{
			if(currapp.FULR.UserInfo.UserType==UserTypeEnum.Friend.getValue())
			{
				msgent.sourceType=MessageSourceType.Friend.getValue();
			}
			else if(currapp.FULR.UserInfo.UserType==UserTypeEnum.Theacher.getValue()||currapp.FULR.UserInfo.UserType==UserTypeEnum.Org.getValue())
			{
				msgent.sourceType=MessageSourceType.Teacher.getValue();
			}
		}
		
		return msgent;
	}
	
	private void refreshList(MessageEntity ent)
	{
		// Only rows for the open chat are shown. The page index goes back to 1 so the next paging
		// starts again from the newest page.
		if(isChatTo(ent))// 判断发过来的消息是否是正在聊天的对象，如果不是不更新聊天记录
		{
			currrecordpageindex=1;
			
			if(curradapter!=null)
			{
				// The row and the list update are posted to _handler, which is why the send and
				// receive tasks may call refreshList from doInBackground.
				android.os.Message msg = android.os.Message.obtain();
                msg.what = SET_NOTIFY_LIST_ADAPTER;				                    
                msg.obj = ent;
                _handler.sendMessage(msg);				
			}	
		}
	}
	
	private boolean isExistArrayList(String uniqueid)
	{
		// Linear scan by messageUniqueID; a null ID matches a row whose ID is also null, through
		// TextUtils.equals.
		boolean flag=false;
		for(int i=0;i<chatmsglst.size();i++)
		{
			MessageEntity me=chatmsglst.get(i);
			if(TextUtils.equals(uniqueid, me.messageUniqueID))
			{
				flag=true;
				break;
			}
		}
		
		return flag;
	}
	
	private Boolean canChat()
	{
		Boolean b=false;
		
		// Organization chats always pass. Mass chats need a group whose Name equals
		// cpentity.LoginName; one-to-one chats need a friend with the peer JID and Sub equal to 3.
		// A failure shows a tip worded for class or friend.
		if(cpentity.MSType.getValue()!=MessageSourceType.Organization.getValue())// 过滤机构通知
		{
			if(cpentity.IsMass)
			{
				for(int i=0;i<currapp.FULR.Groups.size();i++)
				{
					GroupEntity group=currapp.FULR.Groups.get(i);
					
					if(TextUtils.equals(group.Name, cpentity.LoginName))
					{
						b=true;
						break;
					}
				}
			}
			else
			{
				for(FriendUserEntity item:currapp.FULR.Friends)
				{
					if(TextUtils.equals(item.JID, cpentity.ToJID)&&item.Sub==3)
					{
						b=true;
						break;
					}
				}
			}
			
			if(!b)
			{
				if(cpentity.IsMass)
				{
					MsgTip.msgTipByLong(ChatMain.this,"请先添加班级");
				}
				else
				{
					MsgTip.msgTipByLong(ChatMain.this,"请先添加好友");
				}
			}
			
		}
		else
		{
			b=true;
		}
		
		return b;
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region 获取语音录制框宽度
	 * @param duration
	 * @return
	 */
	
	private int getVoiceCellWidth(int duration)
	{
		int width;
		
		// Width in dp is (duration - 2) * 1.5 + 70, with 0 treated as 2 before converting to
		// pixels. Examples: 2 gives 70, 10 gives 82, 60 gives 157, and 1 gives 68 after the int
		// cast of 68.5.
		if (duration == 0)
		{
			duration = 2;
		}
		
		width = (int) ((duration - 2) * 1.5 + 70);
		
		return GlobalUtils.dip2px(getApplicationContext(), width);
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region 当前聊天对象判断
	 */
	
	private Boolean isChatTo(MessageEntity ent)
	{
		// The user's own messages always count. Mass chats match on messageTo equal to the room
		// JID; one-to-one chats need the peer as sender and the signed-in user as recipient.
		// Example: in a chat with B, a packet from C returns false and is stored without being
		// shown.
		Boolean res=true;
		
		if(ent.isSelf==IsSelfEnum.NotSelf.getValue())
		{
			if(cpentity.IsMass)
			{
				if(!ent.messageTo.equals(cpentity.ToJID))
				{
					res=false;
				}
			}
			else
			{
				if(ent.messageFrom.equals(cpentity.ToJID)&&ent.messageTo.equals(currapp.FULR.UserInfo.JID))
				{
					res=true;
				}
				else
				{
					res=false;
				}
			}
		}

		return res;
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region 公共部分
	 */

	private void goChatEnd()
	{		
		// Posting the jump, instead of calling setSelection directly, lets queued list updates run
		// first.
		currmsgh=_handler.obtainMessage();
		currmsgh.what=GO_CHATLIST_END;
		_handler.sendMessage(currmsgh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches reaching the activity itself close the keyboard.
		GlobalUtils.hideSoftInputModeByEditText(ChatMain.this, sendmsgtxt);
		return super.onTouchEvent(event);
	}

	@Override
	protected void loadDataByClickScreen()
	{
		
	}
	
	@Override
	protected void onRunningForeground()
	{
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returns false, so the list still handles the touch and scrolls after the keyboard and
		// panels close.
		GlobalUtils.hideSoftInputModeByEditText(ChatMain.this, sendmsgtxt);
		smilingfacebtn.setBackgroundResource(R.drawable.smiling_face_style);
		if(emojicontainer.getVisibility()==View.VISIBLE)
		{
			emojicontainer.setVisibility(View.GONE);
		}
		if(app_panel.getVisibility()==View.VISIBLE)
		{
			app_panel.setVisibility(View.GONE);
		}
		
		return false;
	}

	@Override
	protected void onResume()
	{		
		// isChating stays true from resume until destroy.
		currapp.isChating=true;
		super.onResume();
		
		// Umeng page and session tracking starts here and ends in onPause.
		MobclickAgent.onPageStart("ChatMain");
		MobclickAgent.onResume(this);
		
		// #region 判断是否已经退出，若退出则调出登录窗口
		
		if(currapp.FULR.UserInfo.ID==0)
		{
			// A user ID of 0 means no one is signed in, so the logout flow runs.
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
		
		// #endregion
	}

	@Override
	protected void onDestroy()
	{	
		// The flag is cleared and the location receiver registered in onCreate is removed.
		currapp.isChating=false;
		
		super.onDestroy();
		
		this.removeActivity(this);
		
		this.unregisterReceiver(cmlocationreceiver);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		MobclickAgent.onPageEnd("ChatMain");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * #endregion
	 */
}
