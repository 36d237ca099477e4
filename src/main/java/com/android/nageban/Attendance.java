/*
 * Shows one child's attendance for a class. Four counters come from a JSON course item passed in
 * the intent, and the per-session records are fetched from the server and listed. onCreate wires
 * the views and binds AttendanceAdapter to an empty list before init starts the
 * GetChildCourseDetail request. RequestDataComplete then refills that same list in place and
 * notifies the adapter. Rows pair each session's day and time with a status text and cannot be
 * clicked. No loading dialog is used, and a failed request leaves the list empty.
 */
package com.android.nageban;

import android.content.Context;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.GlobalUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enties.GetChildCourseDetailActionRequest;
import com.android.nageban.enties.GetChildCourseDetailItem;
import com.android.nageban.enties.GetChildCourseDetailMethodResult;
import com.android.nageban.enties.GetFamilyChildCourseListItem;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
* @notes 描述：查看考勤信息
* @Project:NageBan
*/
public class Attendance extends BaseForActivity<GetChildCourseDetailActionRequest> {
	//全局类 用来保存APP运行时的状态信息
    private MAApplication currapp;

    /**
     * Course item parsed from the intent; its counters fill the header, and its ClassID and
     * ChildId select the detail records to fetch.
     */
    private GetFamilyChildCourseListItem getFamilyChildCourseListItem = null;
    
    private AttendanceAdapter  attendanceAdapter = null; 

    /**
     * Backing list shared by reference with attendanceAdapter. It must be changed in place, since
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<GetChildCourseDetailItem> getChildCourseDetailItems = null;
    
    private TextView arrivedays = null;
    
    private TextView leavedays = null;
    
    private TextView remaincourse = null;
    
    private TextView totalcourse = null;
    
    private ListView listView = null;

    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.attendance);
		this.addCurrActivity(this);
		
		arrivedays  = (TextView)findViewById(R.id.child_arrivedays);
		leavedays = (TextView)findViewById(R.id.child_leavedays);
		remaincourse = (TextView)findViewById(R.id.child_remaincourse);
		totalcourse = (TextView)findViewById(R.id.child_totalcourse);
		listView = (ListView)findViewById(R.id.attendance_list);

		// The list and adapter exist before init sends the request, so the reply always has a list
		// to fill.
		getChildCourseDetailItems = new ArrayList<GetChildCourseDetailItem>();
		attendanceAdapter = new AttendanceAdapter(this ,getChildCourseDetailItems);
		listView.setAdapter(attendanceAdapter);


		currapp = (MAApplication)this.getApplication();

		init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 描述：初始化数据
	 */
	private void init() {
		Bundle mBundle = getIntent().getExtras();
		// Without extras nothing is parsed and no request is sent, so the counters stay as in the
		// layout and the list stays empty.
		if (mBundle != null) {
			// The item arrives as a JSON string under this fixed key and is parsed back into a
			// GetFamilyChildCourseListItem.
			String GetFamilyChildCourseListItemJson = mBundle.getString("b37f98c38259d5c964326afd3dc1292e");
			getFamilyChildCourseListItem = BaseGsonEntity.FromJson(GetFamilyChildCourseListItemJson,GetFamilyChildCourseListItem.class);
			arrivedays.setText(String.valueOf(getFamilyChildCourseListItem.CheckInCount));
			leavedays.setText(String.valueOf(getFamilyChildCourseListItem.LeaveCount));
			remaincourse.setText(String.valueOf(getFamilyChildCourseListItem.RemainTime));
			totalcourse.setText(String.valueOf(getFamilyChildCourseListItem.TotalTime));
			
			GetChildCourseDetailActionRequest actionRequest = new GetChildCourseDetailActionRequest();
			actionRequest.ClassId = getFamilyChildCourseListItem.ClassID;
			actionRequest.ChildId = getFamilyChildCourseListItem.ChildId;
			String json = BaseGsonEntity.ToJson(actionRequest);
			String ApiName = RequestEnum.GetChildCourseDetail.getValue();
			httpRequestData(ApiName,json,actionRequest);
		}
	}


	@Override
	protected void RequestDataBegin(String ApiName,GetChildCourseDetailActionRequest obj) {
		// 网络请求开始时执行该方法
	}
	
	@Override
	protected void RequestDataComplete(String result, String ApiName, GetChildCourseDetailActionRequest obj) {
		// 按照Api请求返回的结果模板Api名称解析具体事宜逻辑部分
		try{
			//获取孩子课程考勤明细
			if(RequestEnum.GetChildCourseDetail.getValue().equalsIgnoreCase(ApiName)){
				GetChildCourseDetailMethodResult mr = BaseGsonEntity.FromJson(result, GetChildCourseDetailMethodResult.class);
				if(mr.Success){
					// Clearing first keeps a repeated reply from appending duplicates; for
					// example, two replies of 5 records show 5 rows, not 10.
					getChildCourseDetailItems.clear();
					
					for (GetChildCourseDetailItem childCourseDetailItem : mr.List) {
						getChildCourseDetailItems.add(childCourseDetailItem);
					}
					attendanceAdapter.notifyDataSetChanged();
				} else {
					MsgTip.msgTipByShort(this, mr.ErrorMessage);
				}
			}
		}catch (Exception ex) {
			LogUnit.getInstance().logexception(ex);
		}
	}
	
	@Override
	protected void RequestDataError(String result, String ApiName, GetChildCourseDetailActionRequest obj) {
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
		MobclickAgent.onPageStart("Attendance");
		MobclickAgent.onResume(this);
		if(currapp.FULR.UserInfo.ID == 0){
			PublicObject.logout(this.currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Attendance");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.removeActivity(this);
	}
	
	public void back(View v){
		this.finish();
	}
	
	/**
	 * Reads straight from the list it was given, so getCount follows every change the activity
	 * makes to that list.
	 */
	class AttendanceAdapter extends BaseAdapter {
		private Context context;
		private List<GetChildCourseDetailItem> list;

		public AttendanceAdapter(Context context, List<GetChildCourseDetailItem> list) {
			this.context = context;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Returning false for every position makes the rows display-only.
			return false;
		}

		private ViewHolder holder = null;

		/**
		 * Recycles rows through a ViewHolder kept in the view's tag, so findViewById runs only
		 * when a row is first inflated; the holder field is reassigned on every call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final GetChildCourseDetailItem getChildCourseDetailItem = list.get(position);
			if (convertView == null) {
				convertView = GlobalUtils.getLayoutByResId(this.context, R.layout.attendance_item);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.time.setText(getChildCourseDetailItem.Day + " " + getChildCourseDetailItem.Time);
			String Status="";
			// Status codes -1 to 3 map to fixed labels; for example, 2 shows the late label. Any
			// other code leaves the text empty.
			switch (getChildCourseDetailItem.Status) {
			case -1: Status="未参加"; break;
			case 0: Status="未开始"; break;
			case 1: Status="出勤"; break;
			case 2: Status="迟到"; break;
			case 3: Status="请假"; break;
			}
			holder.status.setText(String.valueOf(Status));
			
			return convertView;
		}

		private class ViewHolder {
			private TextView time;
			private TextView status;

			public ViewHolder(View view) {
				this.time = (TextView) view.findViewById(R.id.attendance_time);
				this.status = (TextView) view.findViewById(R.id.attendance_status);
			}
		}
	}
}
