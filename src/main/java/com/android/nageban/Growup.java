/*
 * Shows a child-growth screen as a horizontal pager of three pages, built in init: a day's course
 * list, a month calendar with that day's growth records beneath it, and a two-week mini calendar
 * with the same records. Taps, flings and the "today" button change the selected day held in
 * calendarv.selitement. Each change sends a month-count request or a day-record request through
 * httpRequestData, and RequestDataComplete dispatches the reply by action name to rebuild the
 * calendars or the record cards. Praise, comment and delete requests first store the card's
 * position in CURR_GROW_RECORD_INDEX. Their success handlers then patch the cards at that position
 * in both record lists, so the two lists must stay in the same order.
 */
package com.android.nageban;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.slcore.BaseForActivity;
import android.slcore.ConvertUtils;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.calendar.CalendarView;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.entitys.CalendarEntity;
import android.slcore.entitys.CalendarItemHolderForNGB;
import android.slcore.entitys.DNOMValues;
import android.slcore.entitys.DateItemEntity;
import android.slcore.flingpage.DefinedScrollView;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.nageban.enties.CommentGrowRecordActionRequest;
import com.android.nageban.enties.DeleteGrowRecordActionRequest;
import com.android.nageban.enties.GetClassTimeCountByMonthActionRequest;
import com.android.nageban.enties.GetClassTimeCountByMonthItem;
import com.android.nageban.enties.GetClassTimeCountByMonthMethodResult;
import com.android.nageban.enties.GetGrowRecordListActionRequest;
import com.android.nageban.enties.GetGrowRecordListByDayClassTime;
import com.android.nageban.enties.GetGrowRecordListByDayGrowRecord;
import com.android.nageban.enties.GetGrowRecordListByDayMethodResult;
import com.android.nageban.enties.GrowRecordCommentEntity;
import com.android.nageban.enties.GrowRecordPariseEntity;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enties.PhotoEntity;
import com.android.nageban.enties.PraiseGrowRecordActionRequest;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.CalendarSwitchDirection;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.GrowupPersistentRecordEntity;
import com.android.nageban.passparam.enties.PraiseMemberInitEntity;
import com.android.nageban.passparam.enties.ReviewImageInitData;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.ImageLoadTool;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MenuPanelBox;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.PublicObject;
import com.android.nageban.views.ReviewImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 育儿成长
 */
public class Growup extends BaseForActivity<Object> {

	/**
	 * Bundle key under which onSaveInstanceState stores gprent as JSON and restoreInstanceInfo
	 * reads it back.
	 */
	private static final String ACTIVITY_INSTANCE_STATE_FLAG = "6be1aa801aa34e109e94bb8ac8cc1a94";
	private ImageView growupattachib = null;
	private DefinedScrollView scrollView = null;
	private LinearLayout calendarcontainer = null;	
	private ImageButton arrowleftib = null;
	private ImageButton arrowrightib = null;
	private TextView 
	currcalendartv = null,
	nogrowuprecordtv = null,
	coursearrangetv = null,
	todaydatetv = null,
	coursedatetv = null;
	private LinearLayout classescontainersv = null;
	private ScrollView
	classesindcsv = null,
	scrollcalendar = null,
	scrollgrowup = null;
	private TextView
	nogrowuprecordindctv = null,
	nogrowuprecordingptv = null;
	private ScrollView growuprecordingpsv = null;
	private LinearLayout growuprecordcontainerll = null;
	private TextView nogrowuprecordindgtv = null;
	private LinearLayout growupindgll = null;
	private LinearLayout growuprecoredincll = null;//包括日历控件
	private TextView todayingrowuptv = null;//今日按钮
	private EditText commentcontentet = null;//评价textarea
	private MAApplication currapp = null;//app
	private Activity commentmboxactivity = null;//评论详细
	private LoadWait loadmsg = null;//进度加载
	/**
	 * Replaced when the user flings to another month or presses today, and read by the month-count
	 * success handler to rebuild both mini calendars.
	 */
	private List<DateItemEntity> currweeksdata = new ArrayList<DateItemEntity>();//默认两周的items
	private CalendarEntity cent = new CalendarEntity();//日历实例
	/**
	 * Month counts from the server. Success gates every mark and bar drawn on calendar cells.
	 * GrowRecordCountList also gains dates locally when a day's records arrive.
	 */
	private GetClassTimeCountByMonthMethodResult ctcmmr = new GetClassTimeCountByMonthMethodResult();
	private ImageLoadTool ilt = new ImageLoadTool();//图片加载
	/**
	 * Read by RequestDataBegin and RequestDataComplete to decide whether to show and dismiss
	 * loadmsg. It is reset to false after every completed request.
	 */
	private boolean isdisplayloading = false;//是否显示加载进度条舒服
	/**
	 * Sent with every day-record request and toggled from the drop-down menu, whose label reflects
	 * its current value.
	 */
	private boolean hasfriendrecord = true;//是否含朋友圈记录
	private CommentGrowRecordActionRequest cgrrequest = new CommentGrowRecordActionRequest();//成长记录评论实体
	/**
	 * Pixel sizes for 8 dp and 80 dp, set at the end of init and used to lay out the photo grid.
	 */
	private int dp_8 = 0;
	private int dp_80 = 0;
	/**
	 * Position of the card that a praise, comment or delete request concerns, set just before the
	 * request and read when its reply arrives. The same position addresses the matching card in
	 * both record lists.
	 */
	private int CURR_GROW_RECORD_INDEX = -1;//成长记录索引
	private GrowupPersistentRecordEntity gprent = new GrowupPersistentRecordEntity();//活动状态保存实体
	private Dialog dialog = null;//删除记录时显示
	/**
	 * 跟踪日历实例化并重置控件根据事件
	 */
	private CalendarView calendarv = new CalendarView() {
		// Recomputes the two-week slice for the first day of the month flung to, so a later
		// month-count reply rebuilds the mini calendars for that month.
		@Override
		protected void onMonthChangedByFling(int year, int month) {
			currweeksdata = getTheLastTwoWeeksItems(year, month, 1);
		}
		
		@Override
		protected void onClickCalendarItem(int year, int month, int day, DNOMValues item) {		
		}				

		@Override
		protected void selectItemListening(int year, int month, int day,
				List<DateItemEntity> weeksdata) {
				// Each selection redraws both mini calendars from the same two-week slice.
				buildGrowCalendarView(weeksdata);//宫格日历
				bindCourseCalendarView(weeksdata);//课程课件	
		}
		
		@Override
		protected void buildEffectiveItemCallback(
				CalendarItemHolderForNGB holder, int year, int month, int day) {
			try {
				// Cells are marked only after a month-count reply succeeded; before that ctcmmr is
				// the empty default object.
				if (ctcmmr.Success) {
					bindGrowAndCourseFlag(holder.CourseNumsContainer,holder.CalendarMark, year, month, day);
				}
			} catch (Exception e) {
				LogUnit.getInstance().logexception(e);
			}
			
		}				
		
		@Override
		protected void clearItemListening(View itemcontainer) {
			// Cells of the full calendar carry a holder as tag, unlike mini-calendar cells, which
			// carry the DateItemEntity itself. The selected day gets white bars and dot; every
			// other day gets the dark red ones.
			CalendarItemHolderForNGB ihodler = (CalendarItemHolderForNGB)itemcontainer.getTag();
			if (ihodler.DIE.Year == calendarv.selitement.Year 
				&& ihodler.DIE.Month == calendarv.selitement.Month
				&& ihodler.DIE.Day == calendarv.selitement.Day) {
				setFlagColor(itemcontainer,255,255,255, R.drawable.dot_white);
			} else {
				setFlagColor(itemcontainer,165,0,0, R.drawable.dot);			
			}
		}	
		
		@Override
		protected void todayListening(int year, int month, int day) {
			   // Resets the two-week slice to the current week and reloads that day's records
			   // without forcing the loading flag.
			   currweeksdata = getTheLastTwoWeeksItems(year,month,day);	
			   requestRecordListByDay(false,hasfriendrecord);
		}
		
		@Override
		protected void setOnItemClick(final int year, final int month, final int day, List<DateItemEntity> weeksdata,
				boolean isbuildgroworcoursecalendarview) {
			// The calendar view decides whether the mini calendars need rebuilding. The selection
			// highlight is refreshed on both either way.
			if (isbuildgroworcoursecalendarview) {
				buildGrowCalendarView(weeksdata);
				bindCourseCalendarView(weeksdata);
			}
			
			// Child 0 is the course page and child 2 the growth page, in the order init adds them
			// to the pager.
			LinearLayout calendarindcll = (LinearLayout)scrollView.getChildAt(0).findViewById(R.id.calendarindcll);
			resetItemCalendarView(calendarindcll);
			
			LinearLayout partcalendarcontainer = (LinearLayout)scrollView.getChildAt(2).findViewById(R.id.partcalendarcontainer);
			resetItemCalendarView(partcalendarcontainer);
			
			requestRecordListByDay(true,hasfriendrecord);//加载成长记录
		}
		
		@Override
		protected boolean onDownOfGesture(MotionEvent ev, ViewParent parentview) {
			// Claims every down gesture, so the calendar receives the rest of the gesture.
			return true;
		}				
		
		@Override
		protected void underListening() {
			// Only requests the counts for the previous month. The calendar itself moves in
			// RequestDataComplete, and only after that reply succeeds, so the counts are always in
			// place before the new month is drawn.
			int[] ym = calendarv.getPrevYearMonth();
			requestClassTimeCountByMonth(ym[0]+"", ym[1]+"",true,true,false,CalendarSwitchDirection.Left);
		}
		@Override
		protected void upturningListening() {
			// Same as underListening but for the next month, tagged Right so the success handler
			// calls getNextInfoByMonth.
			int[] ym = calendarv.getNextYearMonth();
			requestClassTimeCountByMonth(ym[0]+"", ym[1]+"",true,true,false,CalendarSwitchDirection.Right);
		}
		@Override
		protected void updownListening() {
		}
		@Override
		protected void onClickByTopDate(TextView tv) {
		}
	};
	/**
	 * 评论对话框
	 */
    private MenuPanelBox commentmbox = new MenuPanelBox(R.layout.commentswin) {
		@Override
		protected void initCompleteListener(Activity activity) {
			commentcontentet = (EditText)activity.findViewById(R.id.commentcontentet);
			Button sendcommentbtn = (Button)activity.findViewById(R.id.sendcommentbtn);
			sendcommentbtn.setOnClickListener(clickevent);
			commentmboxactivity = activity;
		}
		
		@Override
		protected void selectedListener(TextView currtv,
				String displayvalue, String displayname) {
		}
	};
	/**
	 * 点击事件
	 */
	private View.OnClickListener clickevent = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.growupattachib:
				// Builds the drop-down menu on each tap. Its three items route back into this same
				// listener by their view ids.
				View mview = GlobalUtils.getLayoutByResId(Growup.this,R.layout.growupaddmenus);
				TextView addrecordtv = (TextView)mview.findViewById(R.id.addrecordtv);
				addrecordtv.setOnClickListener(clickevent);
				TextView coursearrangetv = (TextView)mview.findViewById(R.id.coursearrangetv);
				coursearrangetv.setOnClickListener(clickevent);
				TextView settingfriendcommenttv = (TextView)mview.findViewById(R.id.settingfriendcommenttv);
				// The label names the action a tap would take: hide when friends' records are
				// shown, show when they are hidden.
				if (hasfriendrecord) {
					settingfriendcommenttv.setText(Growup.this.getString(R.string.hidefriendofcomment));
				} else {
					settingfriendcommenttv.setText(Growup.this.getString(R.string.showfriendofcomment));
				}
				settingfriendcommenttv.setOnClickListener(clickevent);							
				showAsDropDownPanel(mview, v,-10,20);
				break;
			case R.id.addrecordtv:
				if (popupWindow!=null)
					popupWindow.dismiss();
				Intent _intent = new Intent();
				_intent.setClass(Growup.this, AddGrowupRecord.class);
				startActivity(_intent);
				overridePendingTransition(R.anim.zoomin,R.anim.zoomout);  
				break;
			case R.id.coursearrangetv: 
				if (popupWindow!=null)
					popupWindow.dismiss();
				scrollView.snapToScreen(0);
				break;
			case R.id.settingfriendcommenttv:
				if (popupWindow!=null)
					popupWindow.dismiss();				
				// Flips the friends filter and reloads the selected day with the loading flag set.
				hasfriendrecord = hasfriendrecord?false:true;
				requestRecordListByDay(true,hasfriendrecord);
				break;
			case R.id.sendcommentbtn:
				// The comment request is sent without a request entity, so this flag is what makes
				// RequestDataBegin show the loader.
				isdisplayloading = true;
				loadmsg.setLoadText(getString(R.string.submitedpleasewait));
				// cgrrequest already holds the user id and the record id set when the comment
				// button of a card was tapped.
				cgrrequest.Content = commentcontentet.getText().toString();
				String action = RequestEnum.CommentGrowRecord.getValue();
				String json = BaseGsonEntity.ToJson(cgrrequest);
				httpRequestData(action, json,null);
				break;
			case R.id.todayingrowuptv://设置今日
				  // Resets the selection to today and requests that month's counts without a month
				  // switch, so the success handler redraws through getInfoByYM.
				  setTodayDateItemEntity();								
				  requestClassTimeCountByMonth(calendarv.selitement.Year+"", calendarv.selitement.Month+"", true,false,false,null);
			break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 接收消息处理
	 */
	private Handler _handler = new Handler() {
		// Messages from elsewhere in the app, registered under GrowupKey in init, ask this screen
		// to reload the selected day's records.
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MessageWhat.GET_GROWUP_RECORD://刷新成长记录
				requestRecordListByDay(true,hasfriendrecord);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved state is restored before init so gprent is in place before any request is built.
		// The image tool is given its default drawable before any card can load a photo.
		setContentView(R.layout.growup);
		addCurrActivity(this);//当前活动加入活动库
		restoreInstanceInfo(savedInstanceState);
		ilt.Instance(R.drawable.def_image);
		init();		
		// The base class onCreate runs last, after the pager, handler and first request are set
		// up.
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 初始化 
	 */
	private void init() {
		try {
			growupattachib = (ImageView)findViewById(R.id.growupattachib);
			growupattachib.setOnClickListener(clickevent);
			scrollView = (DefinedScrollView)findViewById(R.id.growupvf);		
			arrowleftib = (ImageButton)findViewById(R.id.arrowleftib);
			arrowrightib = (ImageButton)findViewById(R.id.arrowrightib);
			currcalendartv = (TextView)findViewById(R.id.currcalendartv);
			coursearrangetv = (TextView)findViewById(R.id.coursearrangetv);
			todaydatetv = (TextView)findViewById(R.id.todaydatetv);		
			todayingrowuptv = (TextView)findViewById(R.id.todayingrowuptv);//今日:growup
			todayingrowuptv.setOnClickListener(clickevent);
			currapp = (MAApplication)getApplication();
			
			/**
			 * 内容 课程安排
			 */
			View dcview=GlobalUtils.getLayoutByResId(this, R.layout.dailycourseview);
			// Fixed page order: 0 course list, 1 full calendar, 2 growth records with mini
			// calendar. Code elsewhere finds views by these child indices.
			scrollView.addView(dcview,0);
			coursedatetv = (TextView)dcview.findViewById(R.id.coursedatetv);
			classescontainersv = (LinearLayout)dcview.findViewById(R.id.classescontainersv);
			classesindcsv = (ScrollView)dcview.findViewById(R.id.classesindcsv);
			classesindcsv.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if(event.getAction()==MotionEvent.ACTION_MOVE)
					{
						// When the course list has been dragged to its bottom, i.e. content height
						// 900 and view height 600 with scroll 300, the pager moves to the calendar
						// page.
						if(classesindcsv.getChildAt(0).getMeasuredHeight()<=v.getHeight()+v.getScrollY())
						{
							//滑动到底部时切换到日历页
							scrollView.snapToScreen(1);
						}
					}
					// Returning false leaves the event to the ScrollView so it still scrolls
					// normally.
					return false;
				}
			});
			nogrowuprecordindctv = (TextView)dcview.findViewById(R.id.nogrowuprecordindctv);
			
			/**
			 * 内容 日历
			 */
			View cvview = GlobalUtils.getLayoutByResId(this, R.layout.calendarview);
			scrollView.addView(cvview,1);
			nogrowuprecordtv = (TextView)cvview.findViewById(R.id.nogrowuprecordtv);
			calendarcontainer = (LinearLayout)cvview.findViewById(R.id.calendarcontainer);
		    growuprecoredincll = (LinearLayout)cvview.findViewById(R.id.growuprecoredincll);
		    scrollcalendar = (ScrollView)cvview.findViewById(R.id.scrollcalendar);
		    scrollcalendar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Keeps the pager from taking the vertical drag, so the calendar page's own
					// content can scroll.
					scrollView.requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
		    
			/**
			 * 内容 个人成长
			 */
		    View dgview = GlobalUtils.getLayoutByResId(this, R.layout.dailygrowupview);
		    scrollView.addView(dgview,2);
		    nogrowuprecordindgtv = (TextView)dgview.findViewById(R.id.nogrowuprecordindgtv);
		    growupindgll = (LinearLayout)dgview.findViewById(R.id.growupindgll);
		    scrollgrowup = (ScrollView)findViewById(R.id.scrollgrowup);
		    // Same as above for the growth page: its scroll view keeps the touch away from the
		    // pager.
		    scrollgrowup.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					scrollView.requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
		    
			/**
			 * 内容 个人成长(用) 仅用于显示
			 */
			View gvview = GlobalUtils.getLayoutByResId(this, R.layout.growupview);
			// This layout's list is filled and cleared by bindGrowRecords together with the other
			// two record containers.
			nogrowuprecordingptv = (TextView)gvview.findViewById(R.id.nogrowuprecordingptv);
			growuprecordingpsv = (ScrollView)gvview.findViewById(R.id.growuprecordingpsv);
			growuprecordingpsv.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Dragging this list while already at its top moves the pager to the growth
					// page.
					if(event.getAction()==MotionEvent.ACTION_MOVE&&v.getScrollY()<=0)
					{
						scrollView.snapToScreen(2);
					}
					return false;
				}
			});
			growuprecordcontainerll = (LinearLayout)gvview.findViewById(R.id.growuprecordcontainerll);		

            //设置默认日期
			setTodayDateItemEntity();								
			//请求本月课程统计
			requestClassTimeCountByMonth(calendarv.selitement.Year+"", calendarv.selitement.Month+"", false,false, true, null);
			// The calendar page is shown first. The first-load month request just above builds the
			// calendar itself, and does so only once its reply succeeds.
			scrollView.setDisplayedChild(1);
			arrowleftib.setVisibility(Button.VISIBLE);
			arrowrightib.setVisibility(Button.VISIBLE);
			// Each page shows its own header: arrows and month title on the calendar, the selected
			// date on the course page, and the add button everywhere except the course page.
			scrollView.setPageListener(new DefinedScrollView.PageListener() {
					@Override
					public void page(int page) {
					switch (page) {
						case 0:
							arrowleftib.setVisibility(Button.GONE);
							arrowrightib.setVisibility(Button.GONE);
							currcalendartv.setVisibility(TextView.GONE);
							coursearrangetv.setVisibility(TextView.VISIBLE);
							todaydatetv.setVisibility(TextView.GONE);
							// The month is formatted with %s, unlike year and day, but the int
							// month still prints as a plain number.
							coursedatetv.setText(String.format("%1$d年%2$s月%3$d日", calendarv.selitement.Year,calendarv.selitement.Month,calendarv.selitement.Day));
							growupattachib.setVisibility(ImageView.GONE);
						break;
						case 1:
							arrowleftib.setVisibility(Button.VISIBLE);
							arrowrightib.setVisibility(Button.VISIBLE);
							currcalendartv.setVisibility(TextView.VISIBLE);
							coursearrangetv.setVisibility(TextView.GONE);
							todaydatetv.setVisibility(TextView.GONE);
							growupattachib.setVisibility(ImageView.VISIBLE);
						break;		
						case 2:
							arrowleftib.setVisibility(Button.GONE);
							arrowrightib.setVisibility(Button.GONE);
							currcalendartv.setVisibility(TextView.VISIBLE);
							coursearrangetv.setVisibility(TextView.GONE);
							todaydatetv.setVisibility(TextView.GONE);					
							growupattachib.setVisibility(ImageView.VISIBLE);
						break;
						case 3:
							arrowleftib.setVisibility(Button.GONE);
							arrowrightib.setVisibility(Button.GONE);
							currcalendartv.setVisibility(TextView.GONE);
							coursearrangetv.setVisibility(TextView.GONE);
							todaydatetv.setVisibility(TextView.VISIBLE);		
							todaydatetv.setText(String.format("%1$d年%2$s月%3$d日", calendarv.selitement.Year,calendarv.selitement.Month,calendarv.selitement.Day));
							growupattachib.setVisibility(ImageView.VISIBLE);
						break;
						default:
							break;
							}
					}
					}				
			);							
			
			// When the pager intercepts a touch it re-enables interception and forwards the event
			// to the course list container.
			scrollView.setInterceptTouchListener(new DefinedScrollView.InterceptTouchListening(){
				@Override
				public void onInterceptTouch(MotionEvent ev)
				{
					//手动拦截此控件事件
					scrollView.requestDisallowInterceptTouchEvent(false);
					classescontainersv.onTouchEvent(ev);
				}
			});
			
			
			loadmsg = new LoadWait(this, getString(R.string.loadingpleasewait));
			
			// Any earlier handler under this key is removed first, so the key maps to this
			// instance's handler.
			removeHandler(ActivityKeys.GrowupKey.getValue());
			addHandler(ActivityKeys.GrowupKey.getValue(), _handler);
			
			dp_8 = GlobalUtils.dip2px(getApplication(),8);
			dp_80 = GlobalUtils.dip2px(getApplication(),80);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}
	/**
	 * 初始化日历
	 * */
	private void initcalendar() {
		try {
			// A fresh entity each time, wired to the header arrows and title, so buildCalendarView
			// draws with this screen's views and resources.
			cent = new CalendarEntity();	
			cent.CurrActivity = this;
			cent.CalendarHeadBg = R.color.calendar_head_bg;
			cent.PrevMonthIB = arrowrightib;
			cent.NextMonthIB = arrowleftib;
			cent.DateTxtFormatOfTop = getString(R.string.yearmonth);
			cent.CalendarTV = currcalendartv;
			// Six rows of square cells, each a seventh of the screen width: a 1080 px wide screen
			// gives 1080*6/7 = 925 px.
			cent.GridViewHeight = (GlobalUtils.getDisplayWidth(this)*6)/7;
			cent.GridViewBg = R.drawable.bg_calendar_data_grid;	
			cent.TodayBg = R.color.calendar_today_bg;
			cent.SelItemBg = R.color.calendar_today_bg;
			cent.ItemBg = R.drawable.calendar_item_bg_one;
			cent.IsShowLunarCalendar = false;
			
			// Layout and view ids for one calendar cell. The calendar uses them to fill the
			// holders passed to buildEffectiveItemCallback.
			CalendarEntity.CalendarItemLayoutParamsForNGB cilp = cent.new CalendarItemLayoutParamsForNGB();
			cilp.ItemLayoutId = R.layout.calendaritem;
			cilp.CalendarTextIdOfDay = R.id.calendarofdaytv;
			cilp.GrowupMarkIdOfDay = R.id.calendarmarkiv;
			cilp.CourseNumsContainerId=  R.id.coursenumsll;		
			cent.CILPForNGB = cilp;
			
			calendarv.buildCalendarView(calendarcontainer,cent);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}
	
	/**
	 * 恢复活动状态保存的信息
	 * @param savedInstanceState
	 */
	private void restoreInstanceInfo(Bundle savedInstanceState) {
		// Without saved state gprent keeps its fresh default. With it, the JSON saved by
		// onSaveInstanceState is parsed back.
		if (savedInstanceState!=null) {
			String instancejson = savedInstanceState.getString(ACTIVITY_INSTANCE_STATE_FLAG);
			gprent = BaseGsonEntity.FromJson(instancejson,GrowupPersistentRecordEntity.class);			
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreInstanceInfo(savedInstanceState);	
	}
	
	/** 
	 * 保存活动状态信息
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState!=null) {
			// Only gprent survives recreation: the day string and the friends-filter flag of the
			// last record request.
			String instancejson = BaseGsonEntity.ToJson(gprent);
			outState.putString(ACTIVITY_INSTANCE_STATE_FLAG, instancejson);
		}
	}
	
	/**
	 * 设置当天的DateItemEntity
	 */
	private void setTodayDateItemEntity() {
          // The pattern has no zero padding, so the split gives plain numbers such as "3" for the
          // month, which ConvertUtils turns into ints.
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		  String sysDate = sdf.format(new Date());
		  String sysyear = sysDate.split("-")[0];
		  String sysmonth = sysDate.split("-")[1];
		  String sysday = sysDate.split("-")[2];
		  calendarv.selitement = new DateItemEntity();
		  calendarv.selitement.Year = ConvertUtils.toInt(sysyear);
		  calendarv.selitement.Month = ConvertUtils.toInt(sysmonth);
		  calendarv.selitement.Day = ConvertUtils.toInt(sysday);
		  calendarv.selitement.IsEffectiveOfDay = true;
		  calendarv.selitement.IsToday = true; 
		  // A weekday result of 0 or 6 is treated as weekend and anything else as a working day.
		  int dofw = calendarv.calendarutil.getWeekdayOfDate(calendarv.selitement.Year, calendarv.selitement.Month, calendarv.selitement.Day);
		  calendarv.selitement.IsWeekDay = (dofw==0||dofw==6)?false:true;//true 工作日； false 周末
	}
    
	/**
	 * 绑定课程和标记
	 * @param coursenumll
	 * @param growmarkiv
	 * @param year
	 * @param month
	 * @param day
	 */
	private void bindGrowAndCourseFlag(LinearLayout coursenumll,ImageView growmarkiv,int year,int month,int day) {
			// Shows the growth dot if any entry of the month's record-date list equals this cell's
			// date. Each entry is split on "-" and compared as numbers, so padded and unpadded
			// forms both match.
			if (!ObjectJudge.isNullOrEmpty(ctcmmr.GrowRecordCountList)) {
				for (int i=0,grclsize=ctcmmr.GrowRecordCountList.size();i<grclsize;i++) {
					String[] itempchars = ctcmmr.GrowRecordCountList.get(i).split("\\-");
					int cyear = ConvertUtils.toInt(itempchars[0]);
					int cmonth = ConvertUtils.toInt(itempchars[1]);
					int cday = ConvertUtils.toInt(itempchars[2]);
					if (year==cyear&&month==cmonth&&day==cday) {
							growmarkiv.setVisibility(ImageView.VISIBLE);
							break;
					}
				}
			}
						
			// Only the first course entry whose date matches is drawn. Its count becomes bars, and
			// the method returns at once.
			if (!ObjectJudge.isNullOrEmpty(ctcmmr.List)) {
			   int ctcsize = ctcmmr.List.size();
		 	   for (int i=0;i<ctcsize;i++) {
				GetClassTimeCountByMonthItem itementity = ctcmmr.List.get(i);
				String[] itempchars = itementity.Day.split("\\-");
				int cyear = ConvertUtils.toInt(itempchars[0]);
				int cmonth =  ConvertUtils.toInt(itempchars[1]);
				int cday =  ConvertUtils.toInt(itempchars[2]);
				if (year==cyear&&month==cmonth&&day==cday) {
							coursenumll.removeAllViews();
							buildCourseFlagNums(coursenumll,itementity.Count);
							coursenumll.setVisibility(LinearLayout.VISIBLE);
							return;
						}
				} 
			} 								
	}
	
	/**
	 * 设置数量类型样式
	 * @param itemcontainer
	 * @param red
	 * @param green
	 * @param blue
	 */
	private void setFlagColor(View itemcontainer,int red,int green,int blue, int growupmarkbg) {
		// Recolors every bar in every column of the cell's course container and swaps the growth
		// dot image. The selected cell uses white; the others use dark red.
		if (itemcontainer!=null) {
				LinearLayout coursenumsll = (LinearLayout)itemcontainer.findViewById(R.id.coursenumsll);
				int rownum = coursenumsll.getChildCount();
				for (int i=0;i<rownum;i++) {
					LinearLayout row = (LinearLayout)coursenumsll.getChildAt(i);
					int marknum = row.getChildCount();
					for (int j=0;j<marknum;j++) {
					TextView tv = (TextView)row.getChildAt(j);
					tv.setBackgroundColor(Color.rgb(red, green, blue));
					}
				}
							
				ImageView calendarmarkiv = (ImageView)itemcontainer.findViewById(R.id.calendarmarkiv);
				calendarmarkiv.setImageResource(growupmarkbg);
			}	
	}
	
	
	/**
	 * 生成课程标记数量
	 * @param container
	 * @param coursenum
	 */
	private void buildCourseFlagNums(LinearLayout container,int coursenum) {
		// Bars are stacked three per vertical column, at most nine in all. A count of 5 gives one
		// column of three and one of two; 12 gives three full columns. A count of zero or less
		// leaves the container untouched.
		if (coursenum>0) {
			container.removeAllViews();
            LayoutParams rowparam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			int dp_2 = GlobalUtils.dip2px(getApplication(),2f);					
            rowparam.setMargins(dp_2, 0, 0, 0);//左右上下
            rowparam.gravity = Gravity.BOTTOM;
			LinearLayout row  = new LinearLayout(this);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setLayoutParams(rowparam);
			for (int i=0;i<coursenum&&i<9;i++){
				// The first bar and any bar not at a multiple of 3 join the current column. Bars 3
				// and 6 first add the filled column to the container and start a new one.
				if (i==0||i%3>0) {
					row.addView(buildCourseFlagItem(true));
				} else if (i%3==0) {
					container.addView(row);
					row  = new LinearLayout(this);
					row.setOrientation(LinearLayout.VERTICAL);
					row.setLayoutParams(rowparam);
					row.addView(buildCourseFlagItem(true));			
				}

				// After the last bar drawn (the count, capped at 9), the open column is added,
				// whether or not it is full.
				if (i+1==(coursenum>=9?9:coursenum)) {//最后一条记录处理
					container.addView(row);
				}
			}
		}
	}
	/**
	 * One course bar: a dark red 10 dp by 1.5 dp strip with a 2 dp bottom margin when the flag is
	 * set.
	 */
	private TextView buildCourseFlagItem(boolean issetmarginright) {
		   int dp_3 = GlobalUtils.dip2px(getApplication(),2f);
		   int dp_2 = GlobalUtils.dip2px(getApplication(),1.5f);
		   int dp_10 = GlobalUtils.dip2px(getApplication(),10f);
		   LayoutParams param = new LayoutParams(dp_10,dp_2);
		   if (issetmarginright) {//下边距
			   param.setMargins(0, 0, 0, dp_3);//左右上下
		   }
		   TextView tv = new TextView(this);
		   tv.setBackgroundColor(Color.rgb(165, 0, 0));
		   tv.setLayoutParams(param);
		   return tv;
	}
	/**
	 * Item 7 is the first day of the second week. If that day is in range, both weeks are drawn on
	 * the two-row background. Otherwise only the first seven days are drawn on the one-row
	 * background.
	 */
	private void buildGrowCalendarView(List<DateItemEntity> weeksdata) {
		try {
			DateItemEntity tweekfirstent = weeksdata.get(7);
			LinearLayout partcalendarcontainer = (LinearLayout)scrollView.getChildAt(2).findViewById(R.id.partcalendarcontainer);
			partcalendarcontainer.removeAllViews();
			if (tweekfirstent.IsEffectiveOfDay) {
				partcalendarcontainer.setBackgroundResource(R.drawable.bg_calendar_data_grid_two);							
				partcalendarcontainer.measure(0,0);
				// Measured with unspecified size, then split into seven columns after 12 px of
				// padding. Row height is a seventh of the screen width, e.g. 1080/7 = 154 px.
				int ccwidth = (partcalendarcontainer.getMeasuredWidth()-12)/7;
				int ccheight = GlobalUtils.getDisplayWidth(this)/7;
				bindCalendarRows(partcalendarcontainer,weeksdata,weeksdata.size(),ccwidth,ccheight);
			} else {
				partcalendarcontainer.setBackgroundResource(R.drawable.bg_calendar_data_grid_one);
				
				partcalendarcontainer.measure(0,0);
				int ccwidth = (partcalendarcontainer.getMeasuredWidth()-12)/7;
				int ccheight = GlobalUtils.getDisplayWidth(this)/7;
				bindCalendarRows(partcalendarcontainer,weeksdata,7,ccwidth,ccheight);
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		
	}
	
	/**
	 * 绑定日历课程课表
	 * @param weeksdata
	 */
	private void bindCourseCalendarView(List<DateItemEntity> weeksdata) {
		try {
			// The course page always shows a single week, the first seven items of the slice.
			LinearLayout calendarindcll = (LinearLayout)scrollView.getChildAt(0).findViewById(R.id.calendarindcll);
			calendarindcll.removeAllViews();
			calendarindcll.measure(0,0);
			int ccwidth = (calendarindcll.getMeasuredWidth()-12)/7;
			int ccheight = GlobalUtils.getDisplayWidth(this)/7;
			bindCalendarRows(calendarindcll,weeksdata,7,ccwidth,ccheight);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}		
	/**
	 * Builds up to maxindex day cells and adds a row after every seventh cell. Rows use full width
	 * and rowheight, and cells share the width by weight 1.
	 */
	private void bindCalendarRows(LinearLayout container,List<DateItemEntity> weeksdata,int maxindex,int cellwidth,int rowheight) {
		LayoutParams itemparam = new LayoutParams(cellwidth,rowheight);
		itemparam.weight = 1;
		LayoutParams rowparam = new LayoutParams(LayoutParams.FILL_PARENT,rowheight);
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(rowparam);
		
		for (int i=0;i<maxindex;i++) {
			DateItemEntity die = weeksdata.get(i);
			View itemlayout = GlobalUtils.getLayoutByResId(this,R.layout.calendaritem);
			TextView tv = (TextView)itemlayout.findViewById(R.id.calendarofdaytv);
			tv.setText(new StringBuilder().append(die.Day).toString());
			
			if (die.IsEffectiveOfDay) {
			    // Positions 5, 6, 12 and 13 are the last two columns of each week. They are drawn
			    // red and flagged as weekend, which resetItemCalendarView later uses to restore
			    // their color.
			    if(i==5||i==6||i==12||i==13){
			    	tv.setTextColor(Color.rgb(165, 0, 0));
			    	die.IsWeekDay = false;
			    } else {
			    	tv.setTextColor(Color.rgb(31, 31, 31));
			    }

				if (ctcmmr.Success) {
					ImageView gmark = (ImageView)itemlayout.findViewById(R.id.calendarmarkiv);
					LinearLayout coursenumll = (LinearLayout)itemlayout.findViewById(R.id.coursenumsll);
					bindGrowAndCourseFlag(coursenumll, gmark, die.Year, die.Month, die.Day);
				}

				// After the bars are built, so that the selected day's bars turn white too.
				if (calendarv.selitement.Year==die.Year&&calendarv.selitement.Month==die.Month&&calendarv.selitement.Day==die.Day) {
					itemlayout.setBackgroundResource(cent.SelItemBg);
					tv.setTextColor(Color.WHITE);  
					setFlagColor(itemlayout,255,255,255, R.drawable.dot_white);
				}
				// Only in-range days get a tag and a click listener. resetItemCalendarView relies
				// on this to skip out-of-range cells.
				itemlayout.setTag(die);
				itemlayout.setOnClickListener(new View.OnClickListener() {														
					@Override
					public void onClick(View v) {
						try {
							// A tap selects the tapped day, syncs the full calendar without
							// rebuilding the mini calendars, re-highlights both mini calendars,
							// and loads that day's records with the loader.
							calendarv.selitement = (DateItemEntity)v.getTag();
							calendarv.itemClickDealWidth(calendarv.selitement,false,false);	
							LinearLayout calendarindcll = (LinearLayout)scrollView.getChildAt(0).findViewById(R.id.calendarindcll);
							resetItemCalendarView(calendarindcll);
							
							LinearLayout partcalendarcontainer = (LinearLayout)scrollView.getChildAt(2).findViewById(R.id.partcalendarcontainer);
							resetItemCalendarView(partcalendarcontainer);
							calendarv.resetCalendarViewBySelItem();
							requestRecordListByDay(true,hasfriendrecord);
						} catch (Exception e) {
							LogUnit.getInstance().logexception(e);
						}
					}										
				});
			} else {
				tv.setTextColor(Color.rgb(204, 204, 204));
			}			
			row.addView(itemlayout,itemparam);
								
			// With maxindex 7 one row is added; with 14, two. The i!=0 check adds nothing, since
			// (0+1)%7 is never 0.
			if (i!=0&&(i+1)%7==0) {
					container.addView(row);
					row  = new LinearLayout(this);
					row.setOrientation(LinearLayout.HORIZONTAL);
					row.setLayoutParams(rowparam);
			}
			
		}
	}
	
	/**
	 * 重置日历控件选中默认效果
	 * @param container
	 */
	private void resetItemCalendarView(LinearLayout container) {
		// Walks rows and cells of a mini calendar. The selected day gets white text, white bars
		// and the selected background. The others get their weekday or weekend color back, red
		// bars and the normal background.
		try {
			 								
								for (int i=0;i<container.getChildCount();i++) {
									LinearLayout childll = (LinearLayout)container.getChildAt(i);
									for (int j=0;j<childll.getChildCount();j++) {
										View calendaritem = childll.getChildAt(j);
										DateItemEntity die = (DateItemEntity)calendaritem.getTag();
										// Out-of-range cells carry no tag and keep their grey
										// styling.
										if (die==null) continue;
										TextView tv = (TextView)calendaritem.findViewById(R.id.calendarofdaytv);
										if (calendarv.selitement.Year==die.Year&&calendarv.selitement.Month==die.Month&&calendarv.selitement.Day==die.Day) {
											tv.setTextColor(Color.WHITE);
											setFlagColor(calendaritem,255,255,255, R.drawable.dot_white);
											calendaritem.setBackgroundResource(cent.SelItemBg);
										} else {
											if (die.IsWeekDay) {
												tv.setTextColor(Color.rgb(31, 31, 31));
											} else {
												tv.setTextColor(Color.rgb(165, 0, 0));
											}
											setFlagColor(calendaritem,165,0,0,R.drawable.dot);
											calendaritem.setBackgroundResource(cent.ItemBg);
										}
									}
								}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}
	/**
	 * 请求Http信息	
	 */	
		
	private void requestRecordListByDay(boolean isloading,boolean hasfriendrecord) {
		try {	
					if (currapp==null) {
						currapp = (MAApplication)getApplication();
					}
					
					// The day string is updated only from a complete, positive selection.
					// Otherwise the last requested or restored day is requested again.
					if (calendarv!=null&&calendarv.selitement!=null
                      &&calendarv.selitement.Year>0&&calendarv.selitement.Month>0&&calendarv.selitement.Day>0) {
						gprent.Datetime = String.format("%1$d-%2$s-%3$d", calendarv.selitement.Year,calendarv.selitement.Month,calendarv.selitement.Day);
					}
					
					// The filter is stored in gprent too, so it is saved across recreation with
					// the day.
					gprent.IncludeFriendsGrowRecord = hasfriendrecord;
				    GetGrowRecordListActionRequest requestentity = new GetGrowRecordListActionRequest();					
					requestentity.UserId = currapp.FULR.UserInfo.ID;
					requestentity.Datetime = gprent.Datetime;
					requestentity.IncludeFriendsGrowRecord = hasfriendrecord;
					isdisplayloading = isloading;
					String json = BaseGsonEntity.ToJson(requestentity);
					String action = RequestEnum.GetGrowRecordList.getValue();
					Log.e("GetGrowRecordList", json);
					// The request entity passed here is returned to RequestDataComplete, which
					// casts it to read Datetime. Passing it also makes RequestDataBegin show the
					// loader.
					httpRequestData(action, json,requestentity);
		
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	
	}
	/**
	 * 请求所有记录
	 * @param year ：年
	 * @param month : 月
	 * @param isdisplayloading : 是否显示加载框
	 * @param isswitchmonth : 是否切换月
	 * @param isfirstload : 是否首次加载
	 * @param direction :切换方向
	 */
	private void requestClassTimeCountByMonth(String year,String month,boolean isdisplayloading,boolean isswitchmonth,boolean isfirstload,CalendarSwitchDirection direction) {
		  try {
				GetClassTimeCountByMonthActionRequest requestentity = new GetClassTimeCountByMonthActionRequest();
				requestentity.UserId = currapp.FULR.UserInfo.ID;
				// Asks for the month by its first day. Year and month are not padded, so month 3
				// gives a "-3-01" ending.
				requestentity.Datetime = String.format("%1$s-%2$s-01", year,month);
				requestentity.IsDisplayLoadWait = isdisplayloading;
				requestentity.IsSwitchMonth = isswitchmonth;
				requestentity.SwitchDirection = direction;
				requestentity.IsFirstLoad = isfirstload;
				String ctcjson = BaseGsonEntity.ToJson(requestentity);
				String action = RequestEnum.GetClassTimeCountByMonth.getValue();
				// The flags travel on the request entity so the reply handler can tell first load,
				// month switch and direction apart.
				httpRequestData(action,ctcjson,requestentity);
		  } catch (Exception e) {
			  LogUnit.getInstance().logexception(e);
		  }						
	}		

	/**
	 * 绑定课程提醒
	 * @param classlist:课程列表
	 */
	private void bindCourseRecord(List<GetGrowRecordListByDayClassTime> classlist) {
		try {		
				// Cleared first so a new day never shows the previous day's courses. An empty or
				// null list shows the no-course text instead.
				classescontainersv.removeAllViews();
				if (!ObjectJudge.isNullOrEmpty(classlist)) {							
					for (int i=0;i<classlist.size();i++) {
							GetGrowRecordListByDayClassTime item = classlist.get(i);
							View il = GlobalUtils.getLayoutByResId(this, R.layout.coursearrangeitem);
							TextView coursenametv = (TextView)il.findViewById(R.id.coursenametv);//课程名称
							coursenametv.setText(item.CourseName);
							TextView coursetimetv = (TextView)il.findViewById(R.id.coursetimetv);//上课时间
							coursetimetv.setText(item.Time);
							TextView orgnametv = (TextView)il.findViewById(R.id.orgnametv);
							orgnametv.setText(item.OrgName);
							classescontainersv.addView(il);
					}	
				 classesindcsv.setVisibility(ScrollView.VISIBLE);
				 nogrowuprecordindctv.setVisibility(TextView.GONE);							
				} else {
				 classescontainersv.removeAllViews();
				 classesindcsv.setVisibility(ScrollView.GONE);
				 nogrowuprecordindctv.setVisibility(TextView.VISIBLE);							
				}						
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}					
	}
	private View buildGrowRecordItem(final GetGrowRecordListByDayGrowRecord item,int index) {
		    // Runs for every card built, so after a rebind cgrrequest names the last card. The
		    // comment button overwrites the record id with its own card's before the box opens.
		    cgrrequest.UserId = currapp.FULR.UserInfo.ID;
			cgrrequest.GrowRecordId = item.GrowRecordId;
			
			View il = GlobalUtils.getLayoutByResId(this, R.layout.growupitem);
			LinearLayout commentslistll = (LinearLayout)il.findViewById(R.id.commentslistll);
			ImageView userportraitiv = (ImageView)il.findViewById(R.id.userportraitiv);//用户头像地址
			TextView works = (TextView)il.findViewById(R.id.works);
			if(item.IsProduct){
				works.setVisibility(TextView.VISIBLE);
			}
			else{
				works.setVisibility(TextView.GONE);
			}
			ilt.displayimage(item.CreateUserPhoto, userportraitiv);
			TextView usernametv = (TextView)il.findViewById(R.id.usernametv);//用户名称
			usernametv.setText(item.CreateUserName);	
			TextView createusertimetv = (TextView)il.findViewById(R.id.createusertimetv);//创建时间
			createusertimetv.setText(item.Time);
            ImageButton delrecordib = (ImageButton)il.findViewById(R.id.delrecordib);
            // Only the author of a record gets a delete button.
            if (item.CreateUserId==currapp.FULR.UserInfo.ID) {
            	delrecordib.setVisibility(ImageButton.VISIBLE);
            	delrecordib.setTag(item.GrowRecordId);
            	// The keyed tag holds the card position and the plain tag the record id.
            	// reindexGrowRecords must use the same key to keep positions right after a
            	// removal.
            	delrecordib.setTag(1014780859, index);
            	delrecordib.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// Both tags are read when the button is tapped, not when the card is
							// built, so the values refreshed by reindexGrowRecords are the ones
							// used.
							final int[] listTag = {ConvertUtils.toInt(v.getTag(1014780859),-1), ConvertUtils.toInt(v.getTag())};
							dialog=new AlertDialog.Builder(Growup.this)
							.setTitle("提示")
	                        .setMessage("确定要删除该记录吗?")
	                        .setNeutralButton("取消", null)
	                        .setPositiveButton("确定", 
	                        	new DialogInterface.OnClickListener() { 
	                        		public void onClick(DialogInterface dialog,int whichButton) {
	                        			loadmsg.setLoadText(getString(R.string.dealwithingpleasewait));
				            			// The position is stored only after confirmation, so
				            			// cancelling leaves any earlier value unchanged. The reply
				            			// handler removes the card at this position.
				            			CURR_GROW_RECORD_INDEX = listTag[0];
	                        			DeleteGrowRecordActionRequest requestentity = new DeleteGrowRecordActionRequest();
				            			requestentity.GrowRecordId = listTag[1];
				            			requestentity.UserId = currapp.FULR.UserInfo.ID;
										String dgrjson = BaseGsonEntity.ToJson(requestentity);
				            			String action = RequestEnum.DeleteGrowRecord.getValue();
										httpRequestData(action, dgrjson,null);
	                        		}
	                        	}
	                        )
	                        .create();   	
								// Styled after show, once the dialog's window exists.
								dialog.show();  
								AlertDialogUtil.getInstance().dialogTitleLineColor(dialog);
					}
            	});
            	
            } else {
            	delrecordib.setVisibility(ImageButton.GONE);
            }
			TextView growcontenttv = (TextView)il.findViewById(R.id.growcontenttv);//成长记录内容
			LinearLayout photocontainerll = (LinearLayout)il.findViewById(R.id.photocontainerll);//图片容器
			// Type 1 is a link card: text and photos are hidden, and the title opens a detail
			// page. Any other type shows text and photos.
			if (item.ContentType==1) {
				growcontenttv.setVisibility(TextView.GONE);
				photocontainerll.setVisibility(LinearLayout.GONE);
				LinearLayout grlinkll = (LinearLayout)il.findViewById(R.id.grlinkll);
				grlinkll.setVisibility(LinearLayout.VISIBLE);
				TextView textforlinktv = (TextView)grlinkll.findViewById(R.id.textforlinktv);
				textforlinktv.setText(item.Title);
				// The whole record travels as JSON in the tag and is parsed back on tap to get its
				// link and title.
				grlinkll.setTag(BaseGsonEntity.ToJson(item));
				grlinkll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							GetGrowRecordListByDayGrowRecord item = BaseGsonEntity.FromJson(v.getTag()+"", GetGrowRecordListByDayGrowRecord.class);
							Intent _intent = new Intent();
							_intent.putExtra("39d25b1ebecd4b51a5e7e2a88470fbed", item.ContentUrl);
							_intent.putExtra("DetailTitleKey", item.Title);
							_intent.setClass(Growup.this, DetailIntroduce.class);
							startActivity(_intent);
							overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
						} catch (Exception e) {
							 Log.e("click growup link", String.valueOf(e.getMessage()));
						}
					}					
				});													
			} else {
				growcontenttv.setVisibility(TextView.VISIBLE);
				growcontenttv.setText(item.Content);
				buildGrowPhotos(photocontainerll,item.Photos);								
			}
			TextView praisebtn = (TextView)il.findViewById(R.id.praisebtn);//赞
            // A record the current user already praised shows the done label and gets no listener.
            if (!isPraised(item.Parises)) { 	
            	praisebtn.setText("赞");
            	praisebtn.setTag(item.GrowRecordId);
            	praisebtn.setTag(1281843827,index);
            	praisebtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The keyed tag gives the position, -1 if absent. A negative position
						// makes appendPraiseItem do nothing when the reply arrives.
						CURR_GROW_RECORD_INDEX = ConvertUtils.toInt(v.getTag(1281843827),-1);
						PraiseGrowRecordActionRequest requestentity = new PraiseGrowRecordActionRequest();
						requestentity.GrowRecordId = ConvertUtils.toInt(v.getTag());
						requestentity.UserId = currapp.FULR.UserInfo.ID;
						String praisejson = BaseGsonEntity.ToJson(requestentity);
						String action = RequestEnum.PraiseGrowRecord.getValue();
						httpRequestData(action, praisejson,null);
					}
            	});
            } else {
            	praisebtn.setText("已赞");
            }
            
			TextView commentsbtn = (TextView)il.findViewById(R.id.commentsbtn);//评论
			commentsbtn.setTag(index);
			commentsbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Main.setSoftInputMode();
					// Stores the position and this card's record id before opening the box, so the
					// send button and appendCommentItem act on this card.
					CURR_GROW_RECORD_INDEX = ConvertUtils.toInt(v.getTag(),-1);
					cgrrequest.GrowRecordId = item.GrowRecordId;//评论当前点击的记录
					commentmbox.show(Growup.this);
					
				}
			});
			
			// Only the first praiser is named. Both size branches build the same row, and
			// buildPraiseItem picks its wording from the total.
			if (!ObjectJudge.isNullOrEmpty(item.Parises)) {			
				LinearLayout praiselistll = (LinearLayout)il.findViewById(R.id.praiselistll);
				PraiseMemberInitEntity pmie = new PraiseMemberInitEntity();
				pmie.Parises = item.Parises;
				String pmiejson = BaseGsonEntity.ToJson(pmie);
				if (item.Parises.size()==1) {
				GrowRecordPariseEntity praise = item.Parises.get(0);
				praiselistll.addView(buildPraiseItem(praise,pmiejson,item.Parises.size()));
				} else {
				GrowRecordPariseEntity praise = item.Parises.get(0);
				praiselistll.addView(buildPraiseItem(praise,pmiejson,item.Parises.size()));							
				}					
			}
			
			if (!ObjectJudge.isNullOrEmpty(item.Comments)) {
				LinearLayout praiselistcontainerll =  (LinearLayout)il.findViewById(R.id.praiselistll);
				// A thin divider separates the praise row from the comments when both are present.
				if (praiselistcontainerll.getChildCount()>0){
					commentslistll.addView(buildView());//分隔线
				} 
				for (int j=0;j<item.Comments.size();j++) {
					GrowRecordCommentEntity comment = item.Comments.get(j);
					commentslistll.addView(buildCommentItem(comment));	
				}
			}
			return il;		
	}
	
	//生成赞列表项
    private LinearLayout buildPraiseItem(GrowRecordPariseEntity entity,String pmiejson,int total) {
		 LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		 LinearLayout row = new LinearLayout(this);
		 row.setBackgroundResource(R.drawable.praise_white_style);
		 row.setPadding(8, 6, 8, 6);//左上右下
		 row.setOrientation(LinearLayout.HORIZONTAL);
		 row.setLayoutParams(param);
		 
		 LinearLayout.LayoutParams unameparam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		 TextView usernametv = new TextView(this);
		 usernametv.setTextSize(13f);
		 usernametv.setTextColor(Color.rgb(37, 89, 96));
		 usernametv.setText(String.format("%1$s ", entity.UserName));
		 row.addView(usernametv,unameparam);

		 LinearLayout.LayoutParams contentparam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		 contentparam.weight = 1;
		 TextView contenttv = new TextView(this);
		 contenttv.setTextSize(13f);
		 contenttv.setTextColor(Color.rgb(31, 31, 31));
		 // A total of 1 shows only the praise text. Larger totals insert the count, e.g. 4 gives
		 // "等4人" before it.
		 if(total==1){
			 contenttv.setText(getString(R.string.feelgood));
		 }
		 else{
			 contenttv.setText(String.format("等%s人%s", String.valueOf(total),getString(R.string.feelgood))); 
		 }
		 row.addView(contenttv,contentparam);												
		 row.setTag(pmiejson);
		 row.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				Intent _intent = new Intent();
				_intent.setClass(Growup.this, PraisePersonalList.class);
				_intent.putExtra("4f4333d184674ea09765ba589ea12c3d", v.getTag().toString());
				startActivity(_intent);
				overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
			}
		});
		return row;			
	}
	
    /**
     * No photos hides the container. One photo is sized to its shape once loaded. Two or more go
     * to createGrowPhotos as a grid of thumbnails.
     */
    private void buildGrowPhotos(final LinearLayout container,List<PhotoEntity> lst) {
    	try {							
					if (!ObjectJudge.isNullOrEmpty(lst)) {
						container.setVisibility(LinearLayout.VISIBLE);
						LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			  			int dp_5 = GlobalUtils.dip2px(getBaseContext(),5f);
			  			param.setMargins(0, 0, 0, dp_5);//左右上下
			  			LinearLayout row = new LinearLayout(this);
						row.setOrientation(LinearLayout.HORIZONTAL);
						row.setLayoutParams(param);
						
						// The single-photo path returns after adding its row, so createGrowPhotos
						// never runs for it.
						if (lst.size()<=1) {
							
							List<String> urls = new ArrayList<String>();
							for (PhotoEntity ele : lst) {
								urls.add(ele.Source);
							}
							
							 	PhotoEntity pe = lst.get(0);
			  					ImageView iv = buildGrowPhotoItem(0,urls);
			  					row.addView(iv);
			  					container.addView(row);	
			  					final int dp_singleWidth = GlobalUtils.dip2px(getApplication(),160f);
			  					ImageLoader.getInstance().displayImage(pe.Thumbnail, iv, new SimpleImageLoadingListener(){
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										LayoutParams param;
										 // Scales the longer side to 160 dp and keeps the aspect
										 // ratio: an 800 by 600 image becomes 160 by 120 dp, a 600
										 // by 800 one 120 by 160 dp.
										 if (loadedImage.getWidth()>loadedImage.getHeight()) {
											 param = new LayoutParams(dp_singleWidth,(dp_singleWidth*loadedImage.getHeight()/loadedImage.getWidth()));
										 } else {
											 param = new LayoutParams((dp_singleWidth*loadedImage.getWidth()/loadedImage.getHeight()),dp_singleWidth);										 
										 }
				  					        view.setLayoutParams(param);
				  					        super.onLoadingComplete(imageUri, view, loadedImage);
									}
			  					});	
		                        return;
						}						
						createGrowPhotos(container, lst);
					} else {
						container.setVisibility(LinearLayout.GONE);
					}										
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}
    
    /**
     * Lays out thumbnails in rows of rowdisnum. Rows after the first get an 8 dp top margin. iUrl
     * is the photo's overall position, so a tap opens the viewer at that photo.
     */
    private void createGrowPhotos(final LinearLayout container,List<PhotoEntity> lst) {
		int intervalwidth = GlobalUtils.dip2px(getApplication(),8f);
    	int i = 0;
		int rcount = 0,rowdisnum = 0,displaywidth = GlobalUtils.getDisplayWidth(this);
		// Photos per row: usable width after 8 dp on each side, divided by an 80 dp photo plus 8
		// dp gap. At density 2 on a 1080 px screen this is (1080-32)/176 = 5.
		rowdisnum = ((displaywidth - dp_8*2)/(dp_80+dp_8));
		LinearLayout.LayoutParams param = null;
		LinearLayout row = null;
		List<String> urls = new ArrayList<String>();			
		for (PhotoEntity ele : lst) {
			urls.add(ele.Source);
		}
		
		int iUrl = 0;
		while (i<lst.size()) {
			// Always true, since i advances a whole row at a time, so each pass starts a new row.
			if (i%rowdisnum==0) {
				rcount = 0;
				param = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				if (i!=0) {
				  	param.setMargins(0,intervalwidth, 0, 0);//左右上下	
				}
		  		row = new LinearLayout(this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setLayoutParams(param);	
			}
			// Fills the row up to rowdisnum or the end of the list. Seven photos at five per row
			// give rows of 5 and 2.
			for (int j=0;j<rowdisnum&&i+j<lst.size();j++) {
					PhotoEntity pent = lst.get(i+j);
  					ImageView iv = buildGrowPhotoItem(iUrl,urls);
  					row.addView(iv);
  					ImageLoader.getInstance().displayImage(pent.Thumbnail, iv, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		  					LayoutParams param;
							 // Both branches give the same 80 dp square, so every loaded thumbnail
							 // gets the same size and right gap whatever its shape.
							 if (loadedImage.getWidth()>loadedImage.getHeight()) {
								 param = new LayoutParams(dp_80,dp_80);
							 } else {
								 param = new LayoutParams(dp_80,dp_80);							
							 }
	  					    param.setMargins(0, 0, dp_8, 0);
	  					    view.setLayoutParams(param);
	  					    super.onLoadingComplete(imageUri, view, loadedImage);
						}  					});
					rcount++;
					iUrl++;
			}								

			// A row is added when it is full or holds the last photo.
			if (rcount==rowdisnum||i+rcount==lst.size()) {
  				container.addView(row);	    					
			}
			
			i+=rowdisnum;
		}	
	}
    
    
    /**
     * The tag carries all source URLs and this photo's position as JSON, so the viewer can page
     * through every photo of the record starting at this one.
     */
    private ImageView buildGrowPhotoItem(int index,List<String> urls) {
    	 ReviewImageInitData riid = new ReviewImageInitData();
    	 riid.disindex = index;
    	 riid.Urls = urls;
		 LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
  		 param.setMargins(0, 0, dp_8, 0);//左右上下
		 ImageView iv = new ImageView(this);
		 iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		 iv.setLayoutParams(param);
		 iv.setTag(BaseGsonEntity.ToJson(riid));
		 iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {											
						Intent _intent = new Intent();
						_intent.setClass(Growup.this, ReviewImage.class);
						_intent.putExtra("b00c64c344c84c97989221a22893750a", v.getTag()+"");
						startActivity(_intent);
						overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
				} catch (Exception e) {
					Log.e("click image review", String.valueOf(e.getMessage()));
				}
			}				
		})	;
		return iv;
    }
	/**
	 * 追加评论列表内容
	 * @param growuprecoredincll 
	 */
	private void appendCommentItem(LinearLayout growuprecoredincll) {
		try {
			// Closes the comment box when the reply succeeds. The handler calls this once per
			// list, so the second call finds the box already finishing.
			if (commentmboxactivity!=null) {
				commentmboxactivity.finish();
			}
			
			// Builds the new comment locally from the current user and the box's text instead of
			// reloading the day.
			if (CURR_GROW_RECORD_INDEX>=0) {
					GrowRecordCommentEntity comment = new GrowRecordCommentEntity();
					comment.UserId = currapp.FULR.UserInfo.ID;
					comment.UserName = currapp.FULR.UserInfo.Name;
					comment.Content = commentcontentet.getText().toString();
					LinearLayout commentll = (LinearLayout)growuprecoredincll.getChildAt(CURR_GROW_RECORD_INDEX);
					LinearLayout praiselistcontainerll =  (LinearLayout)commentll.findViewById(R.id.praiselistll);
					LinearLayout commentslistll = (LinearLayout)commentll.findViewById(R.id.commentslistll);
					// A divider goes in only before the first comment of a card that has a praise
					// row, matching what buildGrowRecordItem draws.
					if (praiselistcontainerll.getChildCount()>0 
							&& commentslistll.getChildCount()==0) {
						commentslistll.addView(buildView());//分隔线
					}
						
					commentslistll.addView(buildCommentItem(comment));
			}			
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}

	}
	
	/**
	 * One comment row: bold-colored name with a colon, then the text. The entity is kept as tag,
	 * and the click listener does nothing.
	 */
	private LinearLayout buildCommentItem(GrowRecordCommentEntity entity) {
		 LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		 LinearLayout row = new LinearLayout(this);
		 row.setPadding(8, 6, 8, 6);//左上右下
		 row.setOrientation(LinearLayout.HORIZONTAL);
		 row.setLayoutParams(param);
		 
		 LinearLayout.LayoutParams unameparam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		 TextView usernametv = new TextView(this);
		 usernametv.setTextSize(13f);
		 usernametv.setTextColor(Color.rgb(37, 89, 96));
		 usernametv.setText(String.format("%1$s：", entity.UserName));
		 row.addView(usernametv,unameparam);

		 LinearLayout.LayoutParams contentparam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		 contentparam.weight = 1;
		 TextView contenttv = new TextView(this);
		 contenttv.setTextSize(13f);
		 contenttv.setTextColor(Color.rgb(31, 31, 31));
		 contenttv.setText(entity.Content);
		 row.addView(contenttv,contentparam);												
		 row.setTag(entity);
		 row.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
			}
		});
		return row;			
	}
	
	/**
	 * 判断是否点赞
	 * @param praiselst:赞
	 * @return
	 */
	private boolean isPraised(List<GrowRecordPariseEntity> praiselst) {
		// True as soon as any praise in the list has the current user's id. A null or empty list
		// gives false.
		boolean flag = false;
		if (!ObjectJudge.isNullOrEmpty(praiselst)) {
			for (int i=0;i<praiselst.size();i++) {
				GrowRecordPariseEntity grp = praiselst.get(i);
				if (grp.UserId==currapp.FULR.UserInfo.ID) {
					return true;
				}
			}
			return flag;
		} else {
			return flag;
		}
	}
	/**
	 * 绑定成长记录
	 * @param growrecordlist:成长记录列表
	 */
	private void bindGrowRecords(List<GetGrowRecordListByDayGrowRecord> growrecordlist) {
		// Every card is built twice, once for each list, from the same item and index, so the same
		// position addresses the same record in both lists.
		try {
			if (!ObjectJudge.isNullOrEmpty(growrecordlist)) {
				nogrowuprecordingptv.setVisibility(TextView.GONE);
				nogrowuprecordindgtv.setVisibility(TextView.GONE);
				nogrowuprecordtv.setVisibility(TextView.GONE);
					
				growupindgll.setVisibility(LinearLayout.VISIBLE);
				growupindgll.removeAllViews();
				
				growuprecordingpsv.setVisibility(ScrollView.VISIBLE);
			    growuprecoredincll.setVisibility(LinearLayout.VISIBLE);
				
				growuprecordcontainerll.setVisibility(LinearLayout.VISIBLE);
				growuprecordcontainerll.removeAllViews();
				
				growuprecoredincll.removeAllViews();
				
				for (int i=0;i<growrecordlist.size();i++) {																				
									GetGrowRecordListByDayGrowRecord item = growrecordlist.get(i);
									growupindgll.addView(buildGrowRecordItem(item,i));//个人成长
									growuprecoredincll.addView(buildGrowRecordItem(item,i));//当前Insertion日历成长
				}								
			} else {
				
						nogrowuprecordingptv.setVisibility(TextView.VISIBLE);
						nogrowuprecordindgtv.setVisibility(TextView.VISIBLE);
						nogrowuprecordtv.setVisibility(TextView.VISIBLE);
						growupindgll.setVisibility(LinearLayout.GONE);
						growuprecordingpsv.setVisibility(ScrollView.GONE);
						growuprecordcontainerll.setVisibility(LinearLayout.GONE);
						growuprecoredincll.setVisibility(LinearLayout.GONE);
						
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * One-dp grey line: at density 3 the height is (int)(3*1+0.5) = 3 px.
	 */
	private View buildView() {
		 LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,(int)(GlobalUtils.getDensity(this)*1+0.5f));
		 LinearLayout row = new LinearLayout(this);
		 row.setBackgroundColor(Color.rgb(238, 238, 238));
		 row.setOrientation(LinearLayout.HORIZONTAL);
		 row.setLayoutParams(param);
		 return row;
	}
	
	/**
	 * 追加赞
	 */
	private void appendPraiseItem(LinearLayout growuprecoredincll) {
		try {
			// Patches the card locally instead of reloading: the current user is added as a
			// praiser and the button is disabled.
			if (CURR_GROW_RECORD_INDEX>=0) {
				GrowRecordPariseEntity praise = new GrowRecordPariseEntity();
				praise.UserId = currapp.FULR.UserInfo.ID;
				praise.UserName = currapp.FULR.UserInfo.Name;
				praise.Photo = currapp.FULR.UserInfo.Photo;		
				LinearLayout praisell = (LinearLayout)growuprecoredincll.getChildAt(CURR_GROW_RECORD_INDEX);
				LinearLayout praiselistcontainerll =  (LinearLayout)praisell.findViewById(R.id.praiselistll);
				
				// An existing summary row's tag JSON is parsed, the current user is put first, and
				// the row is rebuilt naming that user with the new total. Three earlier praisers
				// give "等4人".
				if (praiselistcontainerll.getChildCount()>0) {
					String oldpmiejson = praiselistcontainerll.getChildAt(0).getTag().toString();
					PraiseMemberInitEntity pmie = BaseGsonEntity.FromJson(oldpmiejson, PraiseMemberInitEntity.class);
					pmie.Parises.add(0,praise);
					String pmiejson = BaseGsonEntity.ToJson(pmie);
					praiselistcontainerll.removeAllViews();													
					praiselistcontainerll.addView(buildPraiseItem(praise,pmiejson,pmie.Parises.size()));
				} else {
					PraiseMemberInitEntity pmie = new PraiseMemberInitEntity();
					pmie.Parises.add(praise);
					String pmiejson = BaseGsonEntity.ToJson(pmie);													
					praiselistcontainerll.addView(buildPraiseItem(praise,pmiejson,1));
				}
				
				TextView praisebtn = (TextView)praisell.findViewById(R.id.praisebtn);//赞
		        praisebtn.setText(getString(R.string.has_been_praised));
		        // Both the listener and clickability are removed, so the card cannot send a second
		        // praise.
		        praisebtn.setOnClickListener(null);
		        praisebtn.setClickable(false);													
			}			
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}

	}
	
	/**
	 * Removes the card at the stored position from both lists, then renumbers the remaining cards
	 * so later taps report their new positions.
	 */
	private void deleteGrowRecord() {
		try {
			growupindgll.removeViewAt(CURR_GROW_RECORD_INDEX);
			growuprecoredincll.removeViewAt(CURR_GROW_RECORD_INDEX);
			reindexGrowRecords(growupindgll);
			reindexGrowRecords(growuprecoredincll);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}
	
	/**
	 * Rewrites the position tags that delete, praise and comment read, using the same keys as
	 * buildGrowRecordItem.
	 */
	private void reindexGrowRecords(LinearLayout list) {
		for (int i=0;i<list.getChildCount();i++) {
			View card = list.getChildAt(i);
			card.findViewById(R.id.delrecordib).setTag(1014780859, i);
			card.findViewById(R.id.praisebtn).setTag(1281843827, i);
			card.findViewById(R.id.commentsbtn).setTag(i);
		}
	}
	
	/**
	 * 回调函数
	 */
	@Override
	protected void RequestDataBegin(String actionName,Object requestentity) {
		// The loader shows when the flag is set or a request entity was passed. The month-count
		// and day-record requests always pass one.
		if (isdisplayloading) {
			loadmsg.show();				
		} else {
			if (requestentity!=null&&loadmsg!=null) {
			    loadmsg.show();
			} 
		}				
	}
	
	@Override
	protected void RequestDataComplete(String response,String actionName,Object requestentity) {
		try {  
					// Replies are told apart by action name. The month-count and day-record
					// branches cast requestentity to the request type sent with that action.
					if (TextUtils.equals(actionName, RequestEnum.GetClassTimeCountByMonth.getValue())) {
						GetClassTimeCountByMonthMethodResult entity = BaseGsonEntity.FromJson(response,GetClassTimeCountByMonthMethodResult.class);	
						GetClassTimeCountByMonthActionRequest request = (GetClassTimeCountByMonthActionRequest)requestentity;
						// On failure ctcmmr keeps its old value and only the server's error
						// message is shown.
						if (entity.Success) {
									ctcmmr = entity;
									// The calendar is built on the first successful reply only, so
									// its cells can be marked from counts already in ctcmmr.
									if (request.IsFirstLoad) {//加载初始化日历
										initcalendar();
									}									
									// A switch moves one month in the stored direction. Otherwise
									// the calendar is redrawn for the selected day's year and
									// month.
									if (request.IsSwitchMonth) {										
										if (request.SwitchDirection!=null) {
											if (request.SwitchDirection==CalendarSwitchDirection.Left) {//切换到上个月
												calendarv.getPrevInfoByMonth();
											} else if (request.SwitchDirection==CalendarSwitchDirection.Right) {//切换到下个月
												calendarv.getNextInfoByMonth();
											}		
										}
									} else {
										calendarv.getInfoByYM(calendarv.selitement.Year,calendarv.selitement.Month);
									}
									
									// Rebuilt from the stored two-week slice after the counts
									// change, so the mini calendars get the new bars and dots.
									buildGrowCalendarView(currweeksdata);
									bindCourseCalendarView(currweeksdata);
									
						} else {
								MsgTip.msgTipByLong(this, entity.ErrorMessage);
						}
							
					} else if (TextUtils.equals(actionName, RequestEnum.GetGrowRecordList.getValue())) {
						GetGrowRecordListByDayMethodResult entity = BaseGsonEntity.FromJson(response, GetGrowRecordListByDayMethodResult.class);	
						GetGrowRecordListActionRequest request = (GetGrowRecordListActionRequest)requestentity;
						if (entity.Success) {
								//初始化课程记录
								bindCourseRecord(entity.ClassList);
								
								bindGrowRecords(entity.RecordList);
					            
								//标记该日期有成长记录
								if (entity.RecordList.size()>0) {
									// When the day has records, the requested day string is
									// searched for in the month's record-date list. The comparison
									// is by exact string.
									boolean res = false;
									for (String item : ctcmmr.GrowRecordCountList) {
										if(TextUtils.equals(request.Datetime, item)) {
											res = true;
											break;
										} 
									}
									
									// If absent, the day is added and the calendar redrawn, so its
									// growth dot appears without another month request.
									if(!res) {
										ctcmmr.GrowRecordCountList.add(request.Datetime);
									    calendarv.refresh();
									}
								}
								
													
								
						} else {
								MsgTip.msgTipByLong(this, entity.ErrorMessage);
						}
					}  else if (TextUtils.equals(actionName, RequestEnum.CommentGrowRecord.getValue())) {
						MethodResult entity = BaseGsonEntity.FromJson(response, MethodResult.class);
						if (entity.Success) {//追加评论
									// Both lists are patched at the same stored position so they
									// stay alike.
									appendCommentItem(growuprecoredincll);//当前Insertion日历成长
									appendCommentItem(growupindgll);//个人成长									
						} else {
							MsgTip.msgTipByLong(this, entity.ErrorMessage);
						}
								
					} else if (TextUtils.equals(actionName, RequestEnum.PraiseGrowRecord.getValue())) {
						MethodResult entity = BaseGsonEntity.FromJson(response, MethodResult.class);
						if (entity.Success) {//追加赞
									appendPraiseItem(growuprecoredincll);//当前Insertion日历成长
									appendPraiseItem(growupindgll);//个人成长
								
						} else {
							MsgTip.msgTipByLong(this, entity.ErrorMessage);
						}								
					} else if (TextUtils.equals(actionName, RequestEnum.DeleteGrowRecord.getValue())) {
						MethodResult entity = BaseGsonEntity.FromJson(response, MethodResult.class);
						if (entity.Success) {
							// The card index comes from CURR_GROW_RECORD_INDEX, set when the
							// delete was confirmed.
							deleteGrowRecord();
						} else {
							MsgTip.msgTipByLong(this, entity.ErrorMessage);
						}
								
				}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		} finally {
			// The loader is dismissed when the flag was set, when a request entity was passed, or
			// for the day-record action. Then the flag is cleared for the next request.
			if(isdisplayloading) {
				loadmsg.dismiss();
			} else if(requestentity!=null){
				if (loadmsg!=null)
					loadmsg.dismiss();
			} else {
				if(TextUtils.equals(actionName, RequestEnum.GetGrowRecordList.getValue())) {
					loadmsg.dismiss();
				}
			}
			isdisplayloading = false;
		}
		
	}      
	
	@Override
	protected void RequestDataError(String response, String actionName,Object requestentity) {
		  // Uses the same dismissal rules as RequestDataComplete, but leaves isdisplayloading as
		  // it was.
		  if(isdisplayloading) {
			  loadmsg.dismiss();
		  } else if (requestentity==null){
			  if(TextUtils.equals(actionName, RequestEnum.GetGrowRecordList.getValue())) {
				  loadmsg.dismiss();
			  }
		  } else {
			    if (loadmsg!=null)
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
        MobclickAgent.onPageStart("Growup"); //统计页面		
		 MobclickAgent.onResume(this);
		  // A user id of 0 on resume is treated as logged out and sends the app through logout.
		  if (currapp.FULR.UserInfo.ID==0) {
				 PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue());
			}
	}  
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Growup");
        MobclickAgent.onPause(this);
    }
    
	@Override
	protected void onDestroy() {	
		super.onDestroy();	
		// A delete confirmation still showing is dismissed before the activity goes away, so no
		// window outlives it.
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}		
		removeActivity(this);
	}
	
}
