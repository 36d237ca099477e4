/*
 * A filter screen for search results. The user picks a distance and course types, plus an order
 * for organisation searches, or an age, weekdays and a daily time range for course searches. init
 * loads the last confirmed SearchResultInitData from preferences, reads the search type from the
 * launching intent, marks the saved choices in each list and binds the adapters. Item clicks,
 * weekday buttons and the time wheel then edit a working selection: distance and course types in
 * DistanceItem and TypeItems, everything else directly on srid. Confirm copies the working
 * selection into srid's slot for the current search type, saves srid as JSON under the key init
 * reads, and sends it through the application's sendMessage.
 */
package com.android.nageban;

import android.os.Bundle;
import android.slcore.BaseActivity;
import android.slcore.ConvertUtils;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.PreferenceUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.entitys.ComponentsEntity;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enties.SelectItem;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.NGBSearchTypeEnum;
import com.android.nageban.passparam.enties.SearchResultInitData;
import com.android.nageban.utils.CourseTimeScopeWheel;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CMScreening extends BaseActivity {

	private TextView canceltv = null;
	
	/**
	 * Host layout that init hands to the time wheel so it can place its wheels inside.
	 */
	private LinearLayout wheelcontainer = null;
	
	private ListView distancelstlv = null;
	private ListView courselstlv = null;
	private ListView orderlstlv = null;

	/**
	 * The five group rows (distance, age, course, order, time) act as tabs; clickevent highlights
	 * one and shows its panel.
	 */
	private LinearLayout distancell = null;
	
	private LinearLayout agell = null;
	private ListView agelstlv = null;
	
	private LinearLayout coursell = null;
	
	private LinearLayout orderll = null;
	
	private LinearLayout timell = null;
	
	private TextView confirmtv = null;
	
	/**
	 * Panel shown by the time tab; the weekday buttons below are looked up by id and wired in
	 * init.
	 */
	private LinearLayout timecontainerll = null;
	private TextView mondaytv = null;
	private TextView tuesdaytv = null;
	private TextView wednesdaytv = null;
	private TextView thursdaytv = null;
	private TextView fridaytv = null;
	private TextView saturdaytv = null;
	private TextView sundaytv = null;
	private TextView unlimitedtv = null;
	
	/**
	 * Shows the summary text built by displayTimeScope, such as the unlimited text or the weekdays
	 * with the time range.
	 */
	private TextView screeningtimerscopetv = null;
	
	private TextView resettingtv = null;
	
	private MAApplication currapp = null;
	
	/**
	 * Each adapter reads the matching list field below at draw time, so a list replaced in init
	 * must be assigned before its adapter is set.
	 */
	private DistanceAdapter distanceadapter = null;
	private AgeAdapter ageAdapter = null;
	private CourseAdapter courseadapter = null;
	private OrderTypeAdapter ordertypeadapter = null;
	/**
	 * Replaced in init by the lists NGBCommon supplies; only the isChk flags are changed
	 * afterwards.
	 */
	private List<SelectItem> distancelst = new ArrayList<SelectItem>();
	private List<SelectItem> agelst = new ArrayList<SelectItem>();
	private List<SelectItem> courselst = new ArrayList<SelectItem>();
	private List<SelectItem> orderlst = new ArrayList<SelectItem>();
	/**
	 * Built in init for course searches with eight entries: days with Id "1" to "7" at indexes 0
	 * to 6, and the Id "-1" unlimited entry at index 7, which changeWeekItem and resetWeekdays
	 * address by index.
	 */
	private List<SelectItem> weekdays = new ArrayList<SelectItem>();
	/**
	 * Filter state that is loaded from preferences and saved back on Confirm; age, order, weekdays
	 * and times are edited on it directly, while distance and course types wait in DistanceItem
	 * and TypeItems until Confirm.
	 */
	private SearchResultInitData srid = new SearchResultInitData();
	
	/**
	 * Current wheel picks: DisplayValue holds the number as text, such as "6", and DisplayName
	 * holds the two-digit label, such as "06". The wheel listener replaces these objects with the
	 * ones it reports.
	 */
	private ComponentsEntity starthour = new ComponentsEntity();
	private ComponentsEntity startminute = new ComponentsEntity();
	private ComponentsEntity endhour = new ComponentsEntity();
	private ComponentsEntity endminute = new ComponentsEntity();
	
	/**
	 * Working distance choice; an empty SelectItem, whose Id is tested with isNullOrEmpty in init,
	 * means no distance is chosen.
	 */
	public SelectItem DistanceItem = new SelectItem();
	/**
	 * Working set of checked course types, kept to one entry per Id. init may point it at srid's
	 * own list for the search type, so later toggles change that list in place.
	 */
	public List<SelectItem> TypeItems = new ArrayList<SelectItem>();
	
	/**
	 * Single choice: every distance row is unchecked first, then the tapped row is checked and
	 * becomes DistanceItem. The redraw makes the check mark move to the new row.
	 */
	private AdapterView.OnItemClickListener distanceitemclick = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent,View view,final int position,long id){
			try {		
				
				for(int i = 0; i < distancelst.size(); i++)
				{
					distancelst.get(i).isChk = false;
				}
				
				SelectItem item = distancelst.get(position);
				
				item.isChk = true;
				
				DistanceItem = item;
				
				distanceadapter.notifyDataSetChanged();
				
			} catch (Exception ex) {
				LogUnit.getInstance().logexception(ex);
			}
		}
	};
	
	/**
	 * Same single-choice pattern as distance, but the pick is stored straight into srid.AgeItem.
	 */
	private AdapterView.OnItemClickListener ageitemclick = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent,View view,final int position,long id){
			try {		
				
				for(int i = 0; i < agelst.size(); i++)
				{
					agelst.get(i).isChk = false;
				}
				
				SelectItem item = agelst.get(position);
				
				item.isChk = true;
				
				srid.AgeItem = item;
				
				ageAdapter.notifyDataSetChanged();
				
			} catch (Exception ex) {
				LogUnit.getInstance().logexception(ex);
			}
		}
	};
	
	/**
	 * Multiple choice: tapping a checked type unchecks it and drops its Id from TypeItems. Tapping
	 * an unchecked type checks it and adds it unless an entry with that Id is already there, so
	 * TypeItems never holds an Id twice.
	 */
	private AdapterView.OnItemClickListener courseitemclick = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent,View view,final int position,long id){
			try {		
				
				SelectItem item = courselst.get(position);
				
				if(item.isChk)
				{
					item.isChk = false;
					
					removeCourseItem(item.Id);
				}
				else
				{
					item.isChk = true;
					
					if(!isSelectedCourseItem(item.Id))
					{
						TypeItems.add(item);
					}
				}
				
				courseadapter.notifyDataSetChanged();
				
			} catch (Exception ex) {
				LogUnit.getInstance().logexception(ex);
			}
		}
	};
	
	/**
	 * Same single-choice pattern as distance, but the pick is stored straight into srid.OrderItem.
	 */
	private AdapterView.OnItemClickListener ordertypeitemclick = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent,View view,final int position,long id){
			try {		
				
				for(int i = 0; i < orderlst.size(); i++)
				{
					orderlst.get(i).isChk = false;
				}
				
				SelectItem item = orderlst.get(position);
				
				item.isChk = true;
				
				srid.OrderItem = item;
				
				ordertypeadapter.notifyDataSetChanged();
				
			} catch (Exception ex) {
				LogUnit.getInstance().logexception(ex);
			}
		}
	};
	
	/**
	 * Time wheel built with a background drawable and a value drawable; its callback keeps the
	 * four time fields and srid.Times in step with the wheels.
	 */
	private CourseTimeScopeWheel ctsw = new CourseTimeScopeWheel(R.drawable.wheel_bg, R.drawable.wheel_val){
		
		@Override
		protected void setOnItemSelectListener(ComponentsEntity starthour, ComponentsEntity startminute, ComponentsEntity endhour, ComponentsEntity endminute)
		{
			if(starthour.IsSelected)
			{
				CMScreening.this.starthour = starthour;
			}
			else if(startminute.IsSelected)
			{
				CMScreening.this.startminute = startminute;
			}
			else if(endhour.IsSelected)
			{
				CMScreening.this.endhour = endhour;
			}
			else if(endminute.IsSelected)
			{
				CMScreening.this.endminute = endminute;
			}
			else
				return; // the wheels' first report, before any scroll: init sets the times
			
			//set time
			srid.Times.clear();
			srid.Times.add(ConvertUtils.toInt(CMScreening.this.starthour.DisplayValue));
			srid.Times.add(ConvertUtils.toInt(CMScreening.this.startminute.DisplayValue));
			srid.Times.add(ConvertUtils.toInt(CMScreening.this.endhour.DisplayValue));
			srid.Times.add(ConvertUtils.toInt(CMScreening.this.endminute.DisplayValue));
			
			displayTimeScope();
		}
	};
	
	/**
	 * Overrides a BaseActivity hook with no action on this screen.
	 */
	@Override
	protected void loadDataByClickScreen() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.cmscreening);
		
		// Registers this screen with the base class; onDestroy removes it again with
		// removeActivity.
		addCurrActivity(this);
		
		init();
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * One listener serves every button on the screen and dispatches on the view id.
	 */
	private View.OnClickListener clickevent = new View.OnClickListener(){

		@Override
		public void onClick(View button) {
			switch(button.getId()){
				case R.id.confirmtv:
					Confirm();
					break;
				case R.id.canceltv:
					finish();
					break;
				// The tab rows all follow the same pattern. The tapped row gets the triangle
				// background and its panel is shown; the other four rows go back to the plain
				// background and their panels are hidden, so one panel is visible at a time.
				case R.id.distancell:
					distancell.setBackgroundResource(R.drawable.inner_left_triangle);
					
					agell.setBackgroundResource(R.color.def_group_bg_two);
					coursell.setBackgroundResource(R.color.def_group_bg_two);
					orderll.setBackgroundResource(R.color.def_group_bg_two);
					timell.setBackgroundResource(R.color.def_group_bg_two);
					
					distancelstlv.setVisibility(View.VISIBLE);
					
					agelstlv.setVisibility(View.GONE);
					courselstlv.setVisibility(View.GONE);
					orderlstlv.setVisibility(View.GONE);
					timecontainerll.setVisibility(View.GONE);
					
					break;
				case R.id.agell:
					agell.setBackgroundResource(R.drawable.inner_left_triangle);
					
					distancell.setBackgroundResource(R.color.def_group_bg_two);
					coursell.setBackgroundResource(R.color.def_group_bg_two);
					orderll.setBackgroundResource(R.color.def_group_bg_two);
					timell.setBackgroundResource(R.color.def_group_bg_two);
					
					agelstlv.setVisibility(View.VISIBLE);
					
					distancelstlv.setVisibility(View.GONE);
					courselstlv.setVisibility(View.GONE);
					orderlstlv.setVisibility(View.GONE);
					timecontainerll.setVisibility(View.GONE);
					
					break;
				case R.id.coursell:
					coursell.setBackgroundResource(R.drawable.inner_left_triangle);
					
					distancell.setBackgroundResource(R.color.def_group_bg_two);
					agell.setBackgroundResource(R.color.def_group_bg_two);
					orderll.setBackgroundResource(R.color.def_group_bg_two);
					timell.setBackgroundResource(R.color.def_group_bg_two);
					
					courselstlv.setVisibility(View.VISIBLE);
					
					distancelstlv.setVisibility(View.GONE);
					agelstlv.setVisibility(View.GONE);
					orderlstlv.setVisibility(View.GONE);
					timecontainerll.setVisibility(View.GONE);
					
					break;
				case R.id.orderll:

					orderll.setBackgroundResource(R.drawable.inner_left_triangle);
					
					distancell.setBackgroundResource(R.color.def_group_bg_two);
					agell.setBackgroundResource(R.color.def_group_bg_two);
					coursell.setBackgroundResource(R.color.def_group_bg_two);
					timell.setBackgroundResource(R.color.def_group_bg_two);
					
					orderlstlv.setVisibility(View.VISIBLE);
					
					distancelstlv.setVisibility(View.GONE);
					agelstlv.setVisibility(View.GONE);
					courselstlv.setVisibility(View.GONE);
					timecontainerll.setVisibility(View.GONE);
					
					break;
					
				case R.id.timell:
					timell.setBackgroundResource(R.drawable.inner_left_triangle);
					
					distancell.setBackgroundResource(R.color.def_group_bg_two);
					agell.setBackgroundResource(R.color.def_group_bg_two);
					coursell.setBackgroundResource(R.color.def_group_bg_two);
					orderll.setBackgroundResource(R.color.def_group_bg_two);
					
					timecontainerll.setVisibility(View.VISIBLE);
					
					distancelstlv.setVisibility(View.GONE);
					agelstlv.setVisibility(View.GONE);
					courselstlv.setVisibility(View.GONE);
					orderlstlv.setVisibility(View.GONE);
					
					break;
					
				// Day taps depend on how many days, not counting unlimited, are already checked.
				// With none or one checked, the day toggles and the unlimited button follows it:
				// with only Monday checked, tapping Monday turns unlimited on, while tapping
				// Tuesday checks it and keeps unlimited off.
				case R.id.mondaytv:
				case R.id.tuesdaytv:
				case R.id.wednesdaytv:
				case R.id.thursdaytv:
				case R.id.fridaytv:
				case R.id.saturdaytv:
				case R.id.sundaytv:
					
					List<SelectItem> lst = getWeekdaySelItems();
					
					// With two to five days checked the tapped day just toggles, and the unlimited
					// button is left unchanged.
					if(lst.size() > 1 && lst.size() < 6){
						changeWeekItem(button, false);
					}
					else if(getWeekdaySelItems().size() == 6){
						resetWeekdays();
					}
					else {						
						changeWeekItem(button, true);
					}
					
					// Refreshes the summary, which also rebuilds srid.WeekDays from the checked
					// days.
					displayTimeScope();
					
					break;
					
				case R.id.unlimitedtv:
					// Clears every day and marks unlimited, then refreshes the summary so
					// srid.WeekDays ends as [-1].
					resetWeekdays();
					displayTimeScope();
					break;
					
				case R.id.resettingtv:
					reseting();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Wires every view, restores saved state and builds the lists. Any exception is logged and the
	 * remaining steps of init are skipped, so later lists may be left empty.
	 */
	private void init() {
		try{
			
			canceltv = (TextView)findViewById(R.id.canceltv);
			canceltv.setOnClickListener(clickevent);
			
			distancell = (LinearLayout)findViewById(R.id.distancell);
			distancell.setOnClickListener(clickevent);
			
			agell = (LinearLayout)findViewById(R.id.agell);
			agell.setOnClickListener(clickevent);
			
			agelstlv = (ListView)findViewById(R.id.agelstlv);
			agelstlv.setOnItemClickListener(ageitemclick);
			
			coursell = (LinearLayout)findViewById(R.id.coursell);
			coursell.setOnClickListener(clickevent);
			
			orderll = (LinearLayout)findViewById(R.id.orderll);
			orderll.setOnClickListener(clickevent);
			
			timell = (LinearLayout)findViewById(R.id.timell);
			timell.setOnClickListener(clickevent);
			
			distancelstlv = (ListView)findViewById(R.id.distancelstlv);
			distancelstlv.setOnItemClickListener(distanceitemclick);
			
			courselstlv = (ListView)findViewById(R.id.courselstlv);
			courselstlv.setOnItemClickListener(courseitemclick);
			
			orderlstlv = (ListView)findViewById(R.id.orderlstlv);
			orderlstlv.setOnItemClickListener(ordertypeitemclick);
			
			wheelcontainer = (LinearLayout)findViewById(R.id.wheelcontainer);
			timecontainerll = (LinearLayout)findViewById(R.id.timecontainerll);
			
			ctsw.setContentView(CMScreening.this, wheelcontainer);
			
			confirmtv = (TextView)findViewById(R.id.confirmtv);
			confirmtv.setOnClickListener(clickevent);
			
			mondaytv = (TextView)findViewById(R.id.mondaytv);
			mondaytv.setOnClickListener(clickevent);
			
			tuesdaytv = (TextView)findViewById(R.id.tuesdaytv);
			tuesdaytv.setOnClickListener(clickevent);
			
			wednesdaytv = (TextView)findViewById(R.id.wednesdaytv);
			wednesdaytv.setOnClickListener(clickevent);
			
			thursdaytv = (TextView)findViewById(R.id.thursdaytv);
			thursdaytv.setOnClickListener(clickevent);
			
			saturdaytv = (TextView)findViewById(R.id.saturdaytv);
			saturdaytv.setOnClickListener(clickevent);
			
			fridaytv = (TextView)findViewById(R.id.fridaytv);
			fridaytv.setOnClickListener(clickevent);
			
			sundaytv = (TextView)findViewById(R.id.sundaytv);
			sundaytv.setOnClickListener(clickevent);
			
			unlimitedtv = (TextView)findViewById(R.id.unlimitedtv);
			unlimitedtv.setOnClickListener(clickevent);
			
			resettingtv = (TextView)findViewById(R.id.resettingtv);
			resettingtv.setOnClickListener(clickevent);
			
			screeningtimerscopetv = (TextView)findViewById(R.id.screeningtimerscopetv);
			
			// Applies the shared soft-input window setting from GlobalUtils to this window.
			GlobalUtils.setSoftInputMode(CMScreening.this.getWindow());
			
			currapp = (MAApplication)getApplication();
			
			// Reads the JSON that Confirm writes under the same "CMScreening" key; when it is
			// absent or empty, the default SearchResultInitData built with the field stays in use.
			String CMSconfig = PreferenceUtils.getPrefString(CMScreening.this.getApplication(), "CMScreening", "");
			
			if(!ObjectJudge.isNullOrEmpty(CMSconfig)){
				srid = BaseGsonEntity.FromJson(CMSconfig, SearchResultInitData.class);
			}
			
			// The search type comes from an int extra. Without extras neither branch runs, so the
			// age, order and weekday lists stay empty and only the distance and course lists are
			// built.
			Bundle _bundle = this.getIntent().getExtras();
			if(_bundle != null)
			{
				srid.SearchType = _bundle.getInt("1fdd927a3a18454ebc7c0b4fca841331");
				
				// Organisation search: the age and time tabs are hidden, the order tab is shown,
				// and the working distance and types come from the organisation slots of srid.
				if(srid.SearchType == NGBSearchTypeEnum.Org.getValue())
				{
					agell.setVisibility(View.GONE);
					timell.setVisibility(View.GONE);
					orderll.setVisibility(View.VISIBLE);
					
					// These are reference assignments, so DistanceItem and TypeItems share objects
					// with srid until reseting gives them new ones.
					DistanceItem = srid.OrgDistanceItem;
					TypeItems = srid.OrgTypeItems;
					
					orderlst = NGBCommon.getInstance().getOrderTypeList(currapp);
					
					// A saved order is restored by matching Id, and the first match is checked.
					// When no saved order exists, the first row is checked and also stored, so
					// srid.OrderItem is set whenever the list is non-empty.
					if(!ObjectJudge.isNullOrEmpty(srid.OrderItem.Id))
					{
						for(int i = 0; i < orderlst.size(); i++)
						{
							SelectItem item = orderlst.get(i);
							if(TextUtils.equals(item.Id, srid.OrderItem.Id))
							{
								item.isChk = true;
								break;
							}
						}
					}
					else {
						if(orderlst.size() > 0){
							SelectItem item = orderlst.get(0);
							item.isChk = true;
							srid.OrderItem = item;
						}
					}
					
					ordertypeadapter = new OrderTypeAdapter();
					orderlstlv.setAdapter(ordertypeadapter);
					
				}
				else if(srid.SearchType == NGBSearchTypeEnum.Course.getValue())
				{
					agell.setVisibility(View.VISIBLE);
					timell.setVisibility(View.VISIBLE);
					orderll.setVisibility(View.GONE);
					
					DistanceItem = srid.CourseDistanceItem;
					TypeItems = srid.CourseTypeItems;
					//age
					String[] age = getResources().getStringArray(R.array.arrage);
					
					int i = 0;
					for(String ageItem : age)
					{
						SelectItem entity = new SelectItem();
						entity.Id = String.valueOf(i);
						entity.Name = ageItem;
						if(entity.Id.equals(srid.AgeItem.Id)){
							entity.isChk = true;
						}
						
						agelst.add(entity);
						i++;
					}
					
					ageAdapter = new AgeAdapter();
					agelstlv.setAdapter(ageAdapter);
					
					
					//weekday
					if(!ObjectJudge.isNullOrEmpty(srid.WeekDays)){
						weekdays.add(new SelectItem("1", "一", isChkWeek("1", mondaytv)));
						weekdays.add(new SelectItem("2", "二", isChkWeek("2", tuesdaytv)));
						weekdays.add(new SelectItem("3", "三", isChkWeek("3", wednesdaytv)));
						weekdays.add(new SelectItem("4", "四", isChkWeek("4", thursdaytv)));
						weekdays.add(new SelectItem("5", "五", isChkWeek("5", fridaytv)));
						weekdays.add(new SelectItem("6", "六", isChkWeek("6", saturdaytv)));
						weekdays.add(new SelectItem("7", "日", isChkWeek("7", sundaytv)));
						
						if(getWeekdaySelItems().size() > 0){
							weekdays.add(new SelectItem("-1", "不限", false));
							unlimitedtv.setTextColor(getResources().getColorStateList(R.color.color_b5d5c8));
							unlimitedtv.setBackgroundResource(R.color.color_ffffff);
						}
						else {
							weekdays.add(new SelectItem("-1", "不限", true));
							unlimitedtv.setTextColor(getResources().getColorStateList(R.color.color_1f1f1f));
							unlimitedtv.setBackgroundResource(R.color.weekdays_bg_press);
						}
					}
					else {
						weekdays.add(new SelectItem("1", "一", false));
						weekdays.add(new SelectItem("2", "二", false));
						weekdays.add(new SelectItem("3", "三", false));
						weekdays.add(new SelectItem("4", "四", false));
						weekdays.add(new SelectItem("5", "五", false));
						weekdays.add(new SelectItem("6", "六", false));
						weekdays.add(new SelectItem("7", "日", false));
						weekdays.add(new SelectItem("-1", "不限", true));
					}
					
					//time
					if(!ObjectJudge.isNullOrEmpty(srid.Times)){
						String[] times = new String[4];
						int index = 0;
						for(int item : srid.Times)
						{
							times[index] = String.valueOf(item);
							index++;
						}
						
						// Positions the four wheels on the saved values before the display fields
						// are filled in.
						ctsw.setSelectItems(times);
						
						if(index > 0){
							starthour.DisplayValue = String.valueOf(times[0]);
							starthour.DisplayName = String.format("%02d", srid.Times.get(0));
						}
						
						if(index > 1){
							startminute.DisplayValue = String.valueOf(times[1]);
							startminute.DisplayName = String.format("%02d", srid.Times.get(1));
						}
						
						if(index > 2){
							endhour.DisplayValue = String.valueOf(times[2]);
							endhour.DisplayName = String.format("%02d", srid.Times.get(2));
						}
						
						if(index > 3){
							endminute.DisplayValue = String.valueOf(times[3]);
							endminute.DisplayName = String.format("%02d", srid.Times.get(3));
						}
					}
					else {
						//time default 
						srid.Times.add(6);
						srid.Times.add(0);
						srid.Times.add(20);
						srid.Times.add(55);
						
						starthour.DisplayValue = "6";
						starthour.DisplayName = "06";
						
						startminute.DisplayValue = "0";
						startminute.DisplayName = "00";
						
						endhour.DisplayValue = "20";
						endhour.DisplayName = "20";
						
						endminute.DisplayValue = "55";
						endminute.DisplayName = "55";
						
					}
					
					// Shows the summary and normalises srid.WeekDays from the checked days.
					displayTimeScope();
				}
				
			}
			
			//distance
			distancelst = NGBCommon.getInstance().getDistanceList(currapp);
			
			if(!ObjectJudge.isNullOrEmpty(DistanceItem.Id)){
				for(int i = 0; i < distancelst.size(); i++){
					SelectItem item = distancelst.get(i);
					if(TextUtils.equals(item.Id, DistanceItem.Id)){
						item.isChk = true;
						break;
					}
				}
			}
			
			distanceadapter = new DistanceAdapter();
			distancelstlv.setAdapter(distanceadapter);
			
			//course
			
			courselst = NGBCommon.getInstance().getCourseTypeList(currapp);
			
			// Each saved course type checks every row with an equal Id. The nested loop costs
			// saved count × list size comparisons.
			if(!ObjectJudge.isNullOrEmpty(TypeItems)){
				for(SelectItem item : TypeItems){
					for(int i = 0; i < courselst.size(); i++){
						SelectItem courseitem = courselst.get(i);
						if(courseitem.Id.equals(item.Id)){
							courseitem.isChk = true;
						}
					}
				}
			}
			
			courseadapter = new CourseAdapter();
			courselstlv.setAdapter(courseadapter);
			
		}
		catch(Exception ex)
		{
			LogUnit.getInstance().logexception(ex);
		}
		
	}
	
	/**
	 * Paints the day button as unchecked, then repaints it as checked if itemtag equals the text
	 * of any saved WeekDays value. Example: with WeekDays [1, 3], the tag "3" gives true.
	 */
	private boolean isChkWeek(String itemtag, TextView tv)
	{
		boolean flag = false;
		
		tv.setBackgroundResource(R.color.color_ffffff);
		tv.setTextColor(getResources().getColorStateList(R.color.color_b5d5c8));
		
		for(int i = 0; i < srid.WeekDays.size(); i++){
			if(TextUtils.equals(itemtag, String.valueOf(srid.WeekDays.get(i)))){
				tv.setBackgroundResource(R.color.weekdays_bg_press);
				tv.setTextColor(getResources().getColorStateList(R.color.color_1f1f1f));
				
				flag = true;
				
				break;
			}
		}
		
		return flag;
	}
	
	/**
	 * Linear scan of TypeItems by Id; returns false for an empty list.
	 */
	private boolean isSelectedCourseItem(String selcoursetypeid)
	{
		boolean flag = false;
		
		for(int i = 0; i < TypeItems.size(); i++)
		{
			SelectItem item = TypeItems.get(i);
			
			if(TextUtils.equals(item.Id, selcoursetypeid))
			{
				flag = true;
				break;
			}
		}
		
		return flag;
	}
	
	/**
	 * Removes only the first entry with the given Id. The break stops the loop right after the
	 * removal, so no index is visited after the list shifts.
	 */
	private void removeCourseItem(String selcoursetypeid)
	{
		for(int i = 0; i < TypeItems.size(); i++)
		{
			SelectItem item = TypeItems.get(i);
			
			if(TextUtils.equals(item.Id, selcoursetypeid))
			{
				TypeItems.remove(i);
				
				break;
			}
		}
	}
	
	/**
	 * Clears the filters of the current search type and the shared distance and course choices,
	 * then shows a toast. Nothing is saved until Confirm.
	 */
	private void reseting()
	{
		try{
			
			// The first order row is shown checked again, but srid.OrderItem is emptied. A Confirm
			// without a new tap therefore saves no order, and the next init checks the first row
			// again.
			if(srid.SearchType == NGBSearchTypeEnum.Org.getValue())
			{
				srid.OrgDistanceItem = new SelectItem();
				srid.OrgTypeItems = new ArrayList<SelectItem>();
				
				for(int i = 0; i < orderlst.size(); i++)
				{
					SelectItem item = orderlst.get(i);
					
					if(i == 0)
					{
						item.isChk = true;
					}
					else
					{
						item.isChk = false;
					}
				}
				
				ordertypeadapter.notifyDataSetChanged();
				
				srid.OrderItem = new SelectItem();
			}
			else if(srid.SearchType == NGBSearchTypeEnum.Course.getValue())
			{
				srid.CourseDistanceItem = new SelectItem();
				srid.CourseTypeItems = new ArrayList<SelectItem>();
				
				for(int i = 0; i < agelst.size(); i++)
				{
					agelst.get(i).isChk = false;
				}
				
				ageAdapter.notifyDataSetChanged();
				
				srid.AgeItem = new SelectItem();
				
				//weekdays
				resetWeekdays();
				
				//time
				resetTime();
				
				displayTimeScope();
				
				// Empty lists are stored, so the next init after a Confirm takes its default
				// weekday and default time branches.
				srid.WeekDays = new ArrayList<Integer>();
				srid.Times = new ArrayList<Integer>();
			}
			
			// Shared for both search types: distances are unchecked and DistanceItem is emptied.
			for(int i = 0; i < distancelst.size(); i++)
			{
				distancelst.get(i).isChk = false;
			}
			
			distanceadapter.notifyDataSetChanged();
			
			DistanceItem = new SelectItem();
			
			for(int i = 0; i < courselst.size(); i++)
			{
				courselst.get(i).isChk = false;
			}
			
			courseadapter.notifyDataSetChanged();
			
			// A new list detaches TypeItems from srid's list, so srid keeps its old types until
			// Confirm copies this one in.
			TypeItems = new ArrayList<SelectItem>();
			
			MsgTip.msgTipByLong(CMScreening.this, getString(R.string.reseted));
			
		}catch(Exception ex){
			LogUnit.getInstance().logexception(ex);
		}
	}
	
	/**
	 * Saves and sends the current filters, then closes the screen.
	 */
	public void Confirm()
	{
		try{
			// The working distance and types must be copied into srid before it is serialised and
			// sent, or the stored JSON would keep the previous choice. Other search types get no
			// copy at all.
			if(srid.SearchType == NGBSearchTypeEnum.Org.getValue())
			{
				srid.OrgDistanceItem = DistanceItem;	
				srid.OrgTypeItems = TypeItems;
			}
			else if(srid.SearchType == NGBSearchTypeEnum.Course.getValue())
			{
				srid.CourseDistanceItem = DistanceItem;	
				srid.CourseTypeItems = TypeItems;
			}
			
			//save screening config
			PreferenceUtils.setPrefString(CMScreening.this.getApplication(), "CMScreening", BaseGsonEntity.ToJson(srid));
			
			//send screening info
			currapp.sendMessage(ActivityKeys.DiscoveryKey.getValue(), MessageWhat.DISCOVER_CMS, srid);
			
			// Reached only when saving and sending succeeded; after an exception the screen stays
			// open.
			finish();
			
		}catch(Exception ex){
			LogUnit.getInstance().logexception(ex);
		}
	}
	
	/**
	 * Finds the weekday entry whose Id equals the view's tag text and flips its check and colours.
	 * The flag records whether the day was just checked. When ischkweek is true, the unlimited
	 * entry at index 7 is turned off after a check and on after an uncheck.
	 */
	private void changeWeekItem(View daytxtview, boolean ischkweek)
	{
		boolean flag = false;
		
		String citemv = daytxtview.getTag().toString();
		
		for(int i = 0; i < weekdays.size(); i++)
		{
			SelectItem item = weekdays.get(i);
			if(TextUtils.equals(item.Id, citemv))
			{
				if(item.isChk)
				{
					item.isChk = false;
					
					daytxtview.setBackgroundResource(R.color.color_ffffff);
					((TextView)daytxtview).setTextColor(getResources().getColorStateList(R.color.color_b5d5c8));
				}
				else
				{
					flag = true;
					
					item.isChk = true;
					
					((TextView)daytxtview).setTextColor(getResources().getColorStateList(R.color.color_1f1f1f));
					daytxtview.setBackgroundResource(R.color.weekdays_bg_press);
				}
				
			}
			
		}
		
		if(ischkweek)
		{
			if(flag)
			{
				weekdays.get(7).isChk = false;
				unlimitedtv.setTextColor(getResources().getColorStateList(R.color.color_b5d5c8));
				unlimitedtv.setBackgroundResource(R.color.color_ffffff);
			}
			else
			{
				weekdays.get(7).isChk = true;
				unlimitedtv.setTextColor(getResources().getColorStateList(R.color.color_1f1f1f));
				unlimitedtv.setBackgroundResource(R.color.weekdays_bg_press);
			}
		}
	}
	
	/**
	 * Unchecks the seven day entries at indexes 0 to 6 and their buttons, then checks the
	 * unlimited entry at index 7. It needs the eight-entry list that init builds for course
	 * searches.
	 */
	private void resetWeekdays()
	{
		//0
		weekdays.get(0).isChk = false;
		mondaytv.setTextColor(getResources().getColorStateList(R.color.color_b5d5c8));
		mondaytv.setBackgroundResource(R.color.color_ffffff);
		
		//1
		weekdays.get(1).isChk = false;
		tuesdaytv.setTextColor(getResources().getColorStateList(R.color.color_b5d5c8));
		tuesdaytv.setBackgroundResource(R.color.color_ffffff);
		
		//2
		weekdays.get(2).isChk = false;
		wednesdaytv.setTextColor(getResources().getColorStateList(R.color.color_b5d5c8));
		wednesdaytv.setBackgroundResource(R.color.color_ffffff);
		
		//3
		weekdays.get(3).isChk = false;
		thursdaytv.setTextColor(getResources().getColorStateList(R.color.color_b5d5c8));
		thursdaytv.setBackgroundResource(R.color.color_ffffff);
		
		//4
		weekdays.get(4).isChk = false;
		fridaytv.setTextColor(getResources().getColorStateList(R.color.color_b5d5c8));
		fridaytv.setBackgroundResource(R.color.color_ffffff);
		
		//5
		weekdays.get(5).isChk = false;
		saturdaytv.setTextColor(getResources().getColorStateList(R.color.color_b5d5c8));
		saturdaytv.setBackgroundResource(R.color.color_ffffff);
		
		//6
		weekdays.get(6).isChk = false;
		sundaytv.setTextColor(getResources().getColorStateList(R.color.color_b5d5c8));
		sundaytv.setBackgroundResource(R.color.color_ffffff);
		
		//7
		weekdays.get(7).isChk = true;
		unlimitedtv.setTextColor(getResources().getColorStateList(R.color.color_1f1f1f));
		unlimitedtv.setBackgroundResource(R.color.weekdays_bg_press);
		
		// WeekDays may be null, for example after loading JSON without that field; a new list is
		// created so the add below cannot fail.
		if(srid.WeekDays == null)
		{
			srid.WeekDays = new ArrayList<Integer>();
		}
		else
		{
			srid.WeekDays.clear();
		}
		
		// -1 marks "no day limit", mirroring the unlimited entry's Id.
		srid.WeekDays.add(-1);
	}
	
	/**
	 * Returns the checked day entries in list order, Monday to Sunday, excluding the unlimited
	 * entry; the list is empty when none is checked.
	 */
	private List<SelectItem> getWeekdaySelItems()
	{
		List<SelectItem> lst = new ArrayList<SelectItem>();
		
		for(int i = 0; i < weekdays.size(); i++)
		{
			SelectItem item = weekdays.get(i);
			if(!TextUtils.equals(item.Id, "-1"))
			{
				if(item.isChk)
				{
					lst.add(item);
				}
			}
		}
		
		return lst;
	}
	
	/**
	 * Moves the wheels back to 06:00 to 20:55 and sets srid.Times and the four display fields to
	 * the same values.
	 */
	private void resetTime()
	{
		String[] times = new String[]{"6", "0", "20", "55"};
		
		ctsw.setSelectItems(times);
		
		srid.Times.clear();
		
		srid.Times.add(6);
		srid.Times.add(0);
		srid.Times.add(20);
		srid.Times.add(55);
		
		starthour.DisplayValue = "6";
		starthour.DisplayName = "06";
		
		startminute.DisplayValue = "0";
		startminute.DisplayName = "00";
		
		endhour.DisplayValue = "20";
		endhour.DisplayName = "20";
		
		endminute.DisplayValue = "55";
		endminute.DisplayName = "55";
	}
	
	private void displayTimeScope()
	{
		// Joins the two-digit labels, giving "06:00" and "20:55" for the default range.
		String starttime = String.format("%1$s:%2$s", starthour.DisplayName, startminute.DisplayName);
		String endtime = String.format("%1$s:%2$s", endhour.DisplayName, endminute.DisplayName);
		
		List<SelectItem> lst = getWeekdaySelItems();
		
		// Rebuilds srid.WeekDays from the checked days in Monday-to-Sunday order. With no day
		// checked, an empty WeekDays or [-1] is kept, and days left from an earlier choice become
		// [-1]. Example: Monday and Wednesday checked give "周一三" and WeekDays [1, 3].
		if(lst.size() > 0){
			
			srid.WeekDays = new ArrayList<Integer>();
			
			String wds = "周";
			
			for(int i = 0; i < lst.size(); i++)
			{
				SelectItem item = lst.get(i);
				
				wds += item.Name;
				
				srid.WeekDays.add(ConvertUtils.toInt(item.Id));
			}
			
			String swd = String.format(getString(R.string.screening_time_scope_format), wds, starttime, endtime);
			
			screeningtimerscopetv.setText(swd);
			
		}
		else {
			if(!ObjectJudge.isNullOrEmpty(srid.WeekDays) && !srid.WeekDays.contains(-1)){
				srid.WeekDays = new ArrayList<Integer>();
				srid.WeekDays.add(-1);
			}
			
			// The test compares DisplayValue text, such as "6" rather than "06", against the
			// default range. Only that exact range with no day checked shows the unlimited text;
			// any other range is shown as every day, such as "每天" with 08:30 to 20:55.
			if(TextUtils.equals(starthour.DisplayValue, "6") && TextUtils.equals(startminute.DisplayValue, "0")
				&& TextUtils.equals(endhour.DisplayValue, "20") && TextUtils.equals(endminute.DisplayValue, "55"))
			{
				screeningtimerscopetv.setText(getString(R.string.unlimited));
			}
			else{
				String swd = String.format(getString(R.string.screening_time_scope_format), "每天", starttime, endtime);
				screeningtimerscopetv.setText(swd);
			}
		}
	}
	
	/**
	 * Overrides a BaseActivity hook with no action on this screen.
	 */
	@Override
	protected void onRunningForeground() {
		
	}	
	/**
	 * Starts the analytics page and session each time the screen comes to the front; onPause ends
	 * them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		//umeng analytics
		{
			MobclickAgent.onPageStart("CMScreening");
			MobclickAgent.onResume(this);
		}
		//倘如记录的用户标号为零时，执行退出操作
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue());
		}
	}
	@Override
	protected void onPause() {
		
		super.onPause();
		
		MobclickAgent.onPageEnd("CMScreening");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Removes the screen from the base class's activity list that onCreate added it to.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		removeActivity(this);
	}
	
	/**
	 * View holder shared by all four adapters: the row's label and check image, stored as the row
	 * view's tag.
	 */
	private class CMScreeningViewHodler{
		
		public TextView dataitemtv = null;
		public ImageView ischkiv = null;
		
	}
	
	/**
	 * Draws the distance rows. Its item id is the row position, whereas the other adapters parse
	 * the item Id.
	 */
	private class DistanceAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return distancelst.size();
		}

		@Override
		public Object getItem(int position) {
			return distancelst.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row and its holder when one is passed in; otherwise it inflates the
		 * row layout and tags it with a new holder. The label shows Name, and the check image
		 * shows the "yes" drawable only for a checked item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try{
				
				CMScreeningViewHodler cmsvh = null;
				
				if(convertView == null)
				{
					cmsvh = new CMScreeningViewHodler();
					convertView = GlobalUtils.getLayoutByResId(CMScreening.this, R.layout.cmscreeninglistitem);
					cmsvh.dataitemtv = (TextView)convertView.findViewById(R.id.dataitemtv);
					cmsvh.ischkiv = (ImageView)convertView.findViewById(R.id.ischkiv);
					convertView.setTag(cmsvh);					
				}
				else{
					cmsvh = (CMScreeningViewHodler)convertView.getTag();
				}
				
				SelectItem item = distancelst.get(position);
				cmsvh.dataitemtv.setText(item.Name);

				if(item.isChk)
				{
					cmsvh.ischkiv.setImageResource(R.drawable.yes);
				}
				else
				{
					// Resource id 0 clears the image, so a recycled row does not keep a previous
					// check mark.
					cmsvh.ischkiv.setImageResource(0);
				}
			
			}catch(Exception ex){
				LogUnit.getInstance().logexception(ex);
			}

			return convertView;
		}
		
	}

	/**
	 * Draws the age rows with the same row pattern as DistanceAdapter.
	 */
	private class AgeAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return agelst.size();
		}

		@Override
		public Object getItem(int position) {
			return agelst.get(position);
		}

		/**
		 * Age Ids are index text, so the parsed id equals the position.
		 */
		@Override
		public long getItemId(int position) {
			return ConvertUtils.toInt(agelst.get(position).Id);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try{
				
				CMScreeningViewHodler cmsvh = null;
				
				if(convertView == null)
				{
					cmsvh = new CMScreeningViewHodler();
					convertView = GlobalUtils.getLayoutByResId(CMScreening.this, R.layout.cmscreeninglistitem);
					cmsvh.dataitemtv = (TextView)convertView.findViewById(R.id.dataitemtv);
					cmsvh.ischkiv = (ImageView)convertView.findViewById(R.id.ischkiv);
					convertView.setTag(cmsvh);					
				}
				else{
					cmsvh = (CMScreeningViewHodler)convertView.getTag();
				}
				
				SelectItem item = agelst.get(position);
				cmsvh.dataitemtv.setText(item.Name);

				if(item.isChk)
				{
					cmsvh.ischkiv.setImageResource(R.drawable.yes);
				}
				else
				{
					cmsvh.ischkiv.setImageResource(0);
				}
			
			}catch(Exception ex){
				LogUnit.getInstance().logexception(ex);
			}

			return convertView;
		}
		
	}
	
	/**
	 * Draws the course type rows with the same row pattern; the item id is the parsed course type
	 * Id.
	 */
	private class CourseAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return courselst.size();
		}

		@Override
		public Object getItem(int position) {
			return courselst.get(position);
		}

		@Override
		public long getItemId(int position) {
			return ConvertUtils.toInt(courselst.get(position).Id);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try{
				
				CMScreeningViewHodler cmsvh = null;
				
				if(convertView == null)
				{
					cmsvh = new CMScreeningViewHodler();
					convertView = GlobalUtils.getLayoutByResId(CMScreening.this, R.layout.cmscreeninglistitem);
					cmsvh.dataitemtv = (TextView)convertView.findViewById(R.id.dataitemtv);
					cmsvh.ischkiv = (ImageView)convertView.findViewById(R.id.ischkiv);
					convertView.setTag(cmsvh);					
				}
				else{
					cmsvh = (CMScreeningViewHodler)convertView.getTag();
				}
				
				SelectItem item = courselst.get(position);
				cmsvh.dataitemtv.setText(item.Name);

				if(item.isChk)
				{
					cmsvh.ischkiv.setImageResource(R.drawable.yes);
				}
				else
				{
					cmsvh.ischkiv.setImageResource(0);
				}
			
			}catch(Exception ex){
				LogUnit.getInstance().logexception(ex);
			}

			return convertView;
		}
		
	}

	/**
	 * Draws the order rows with the same row pattern; the item id is the parsed order Id.
	 */
	private class OrderTypeAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return orderlst.size();
		}

		@Override
		public Object getItem(int position) {
			return orderlst.get(position);
		}

		@Override
		public long getItemId(int position) {
			return ConvertUtils.toInt(orderlst.get(position).Id);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try{
				
				CMScreeningViewHodler cmsvh = null;
				
				if(convertView == null)
				{
					cmsvh = new CMScreeningViewHodler();
					convertView = GlobalUtils.getLayoutByResId(CMScreening.this, R.layout.cmscreeninglistitem);
					cmsvh.dataitemtv = (TextView)convertView.findViewById(R.id.dataitemtv);
					cmsvh.ischkiv = (ImageView)convertView.findViewById(R.id.ischkiv);
					convertView.setTag(cmsvh);					
				}
				else{
					cmsvh = (CMScreeningViewHodler)convertView.getTag();
				}
				
				SelectItem item = orderlst.get(position);
				cmsvh.dataitemtv.setText(item.Name);

				if(item.isChk)
				{
					cmsvh.ischkiv.setImageResource(R.drawable.yes);
				}
				else
				{
					cmsvh.ischkiv.setImageResource(0);
				}
			
			}catch(Exception ex){
				LogUnit.getInstance().logexception(ex);
			}

			return convertView;
		}
		
	}
}
