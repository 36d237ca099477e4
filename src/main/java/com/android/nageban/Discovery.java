/*
 * Hosts two search-result fragments, one for organisations and one for courses, in one container
 * and switches between them with a pair of tabs. init serialises the shared SearchResultInitData
 * srid to JSON and gives the same bundle to both fragments. It then adds both fragments, shows the
 * organisation list and stores the same JSON under the "CMScreening" preference. Tab clicks update
 * srid.SearchType and currentTabIndex, and SearchType is passed as an extra when the search or
 * screening activity is opened. Results come back through _handler, registered under DiscoveryKey:
 * a DISCOVER_CMS message replaces srid and refreshes the fragment matching its SearchType.
 */
package com.android.nageban;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.slcore.BaseForActivity;
import android.slcore.ObjectJudge;
import android.slcore.PreferenceUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.enties.FindCourseActionRequest;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.NGBSearchTypeEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.fragment.SearchCourseFragment;
import com.android.nageban.fragment.SearchOrgFragment;
import com.android.nageban.passparam.enties.SearchResultInitData;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

public class Discovery extends BaseForActivity<FindCourseActionRequest>
{
	/**
	 * index is the tab just clicked (0 for organisations, 1 for courses). currentTabIndex is the
	 * tab on screen, and comparing the two skips a fragment transaction when the same tab is
	 * tapped again.
	 */
	private int index ;
	private int currentTabIndex;
	private SearchCourseFragment searchCourseFragment;
	private SearchOrgFragment searchOrgFragment;
	
	/**
	 * srid is shared state: its SearchType follows the selected tab, and the whole object is
	 * replaced when a DISCOVER_CMS message arrives.
	 */
	private SearchResultInitData srid = new SearchResultInitData();
	private MAApplication currapp = null ;
	
	private TextView screening = null ;
	private ImageView userswitchib = null ; 
	private EditText searchedittext = null ;
	private ImageButton clearkeywordbtn = null ;
	private LinearLayout datalstcontainerll = null ;
	private LinearLayout courselstll = null ;
	private TextView courselsttv = null ;
	private LinearLayout orglstll = null ;
	private TextView orglsttv =	null ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.discovery);  
		addCurrActivity(this);
		
		screening = (TextView)findViewById(R.id.screening);
		screening.setOnClickListener(clickevent);
		
		userswitchib = (ImageView)findViewById(R.id.userswitchib);
		userswitchib.setOnClickListener(clickevent);
		
		searchedittext = (EditText)findViewById(R.id.searchedittext);
		// TYPE_NULL keeps the soft keyboard from opening, so tapping the box only launches the
		// search activity through the click listener.
		searchedittext.setInputType(InputType.TYPE_NULL); 
		searchedittext.setOnClickListener(clickevent);
		
		clearkeywordbtn = (ImageButton) findViewById(R.id.clearkeywordbtn);
		clearkeywordbtn.setOnClickListener(clickevent);
		

		datalstcontainerll = (LinearLayout)findViewById(R.id.datalstcontainerll);
		courselstll = (LinearLayout)findViewById(R.id.courselstll);
		courselstll.setOnClickListener(clickevent);
		orglstll = (LinearLayout)findViewById(R.id.orglstll);
		orglstll.setOnClickListener(clickevent);
		
		courselsttv = (TextView)findViewById(R.id.courselsttv);
		orglsttv = (TextView)findViewById(R.id.orglsttv);
		
		// Any earlier registration under DiscoveryKey is cleared before this instance's _handler
		// is registered; _handler is a field initializer, so it already exists at this point.
		removeHandler(ActivityKeys.DiscoveryKey.getValue());
		addHandler(ActivityKeys.DiscoveryKey.getValue(), _handler);
		
		init();
		super.onCreate(savedInstanceState);
	}
	
	private void init(){
		try
		{
			currapp = (MAApplication)getApplication();
			
			// Both fragments receive the same bundle, with srid as JSON under the same key, so
			// they start from identical search settings.
			Bundle _bundle = new Bundle();
			_bundle.putString("12a6f19408cf431eb655f0d220e9802f", BaseGsonEntity.ToJson(srid));	
			searchCourseFragment = new SearchCourseFragment();
			searchOrgFragment = new SearchOrgFragment();
			searchCourseFragment.setArguments(_bundle);
			searchOrgFragment.setArguments(_bundle);
			
			// Both fragments are added up front and later toggled with hide and show, so switching
			// tabs keeps each fragment instead of recreating it.
			getFragmentManager().beginTransaction()
									.add(R.id.datalstcontainerll, searchOrgFragment)
									.add(R.id.datalstcontainerll, searchCourseFragment)
									.hide(searchCourseFragment)
									.show(searchOrgFragment)
									.commit();
			// 0 matches the organisation tab, the one the transaction above shows.
			currentTabIndex = 0 ;//默认显示机构
			
			// Stores the initial search settings as JSON under the "CMScreening" preference key.
			PreferenceUtils.setPrefString(getApplication(), "CMScreening", BaseGsonEntity.ToJson(srid));
		}
		catch(Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 界面单击事件
	 */
	private View.OnClickListener clickevent = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.userswitchib:
				// Switches the pager to the MapForMerKey page and sends that page message
				// INIT_MAPFORMER with no payload.
				Main.pager.setCurrtItem(ActivityKeys.MapForMerKey.getValue(), 0);
				sendMessage(ActivityKeys.MapForMerKey.getValue(), MessageWhat.INIT_MAPFORMER, null);
				break;
			case R.id.searchedittext:
				Intent _intent = new Intent();
				_intent.setClass(Discovery.this,NGBSearch.class);
				// The search activity gets the SearchType of the last tab clicked, which is the
				// organisation value initially only if srid's default holds it.
				_intent.putExtra("1fdd927a3a18454ebc7c0b4fca841331", srid.SearchType);	//查询类型	
				startActivity(_intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);  
				break;
			case R.id.clearkeywordbtn:
				//清除查询的关键字
				if(!ObjectJudge.isNullOrEmpty(searchedittext.getText().toString()))
				{					
					searchedittext.setText("");
				}
				clearkeywordbtn.setVisibility(View.GONE);
				break;
			case R.id.screening:
				Intent _screenIntent = new Intent();
				_screenIntent.setClass(Discovery.this,CMScreening.class);
				_screenIntent.putExtra("1fdd927a3a18454ebc7c0b4fca841331", srid.SearchType);	//查询类型	
				startActivity(_screenIntent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);  
				
				break;
			// Each tab case restyles both labels and sets SearchType, but only builds a
			// transaction when the tab changes. For example, tapping organisations while
			// currentTabIndex is 0 only repeats the styling.
			case R.id.orglstll:
				orglsttv.setBackgroundResource(R.drawable.corners_yellow_bg);
				courselsttv.setBackgroundResource(0);
				orglsttv.setTextColor(Color.WHITE);
				courselsttv.setTextColor(Color.BLACK);
				srid.SearchType = NGBSearchTypeEnum.Org.getValue();
				index = 0 ;
				if(currentTabIndex != index)
				{
					FragmentTransaction trx = getFragmentManager()
					  .beginTransaction();
					trx.hide(searchCourseFragment);
					// init has already added both fragments, so normally only hide and show run
					// here; the add covers a fragment that is not attached.
					if (!searchOrgFragment.isAdded())
					{
						trx.add(R.id.datalstcontainerll, searchOrgFragment);
					}
					trx.show(searchOrgFragment).commit();
				}
				currentTabIndex = index;
				break;
			case R.id.courselstll:
				courselsttv.setBackgroundResource(R.drawable.corners_yellow_bg);
				orglsttv.setBackgroundResource(0);
				courselsttv.setTextColor(Color.WHITE);
				orglsttv.setTextColor(Color.BLACK);
				srid.SearchType = NGBSearchTypeEnum.Course.getValue();
				index = 1 ;
				if(currentTabIndex != index)
				{
					FragmentTransaction trx = getFragmentManager()
					  .beginTransaction();
					trx.hide(searchOrgFragment);
					if (!searchCourseFragment.isAdded())
					{
						trx.add(R.id.datalstcontainerll, searchCourseFragment);
					}
					trx.show(searchCourseFragment).commit();
				}
				currentTabIndex = index;
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void RequestDataBegin(String actionName,
			FindCourseActionRequest requestentity)
	{
	}
	
	@Override
	protected void RequestDataComplete(String response, String actionName,
			FindCourseActionRequest requestentity)
	{
	}
	
	@Override
	protected void RequestDataError(String response, String actionName,
			FindCourseActionRequest requestentity)
	{
		if (TextUtils.equals(actionName, RequestEnum.FindCourse.getValue()))
		{
		
		}
	}
	
	/**
	 * The fragment refreshes with the current srid, so it must be called after srid is replaced.
	 */
	private void loadCourseViewList(){
		searchCourseFragment.refreshDataList(srid);
	}
	
	private void loadOrgViewList(){
		searchOrgFragment.refreshDataList(srid);
	}
	
	@Override
	protected void loadDataByClickScreen()
	{
		
	}
	@Override
	protected void onRunningForeground()
	{
		
	}
	
	private Handler _handler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// msg.obj must be a SearchResultInitData, or the cast throws. A SearchType that is
				// neither Course nor Org still replaces srid but refreshes neither list.
				case MessageWhat.DISCOVER_CMS:	
					srid = (SearchResultInitData)msg.obj;
					if(srid.SearchType == NGBSearchTypeEnum.Course.getValue()){
						//显示课程列表
						loadCourseViewList();
					}else if(srid.SearchType == NGBSearchTypeEnum.Org.getValue()){
						//显示机构列表
						loadOrgViewList();
					}
					break;
			}
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("Discovery");
		MobclickAgent.onResume(this);
		// A user ID of 0 counts as logged out, and logout with SetLoginOut is called on every
		// resume while that holds.
		if(currapp.FULR.UserInfo.ID == 0)
		{
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("Discovery");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		removeActivity(this);
	}
	
}
