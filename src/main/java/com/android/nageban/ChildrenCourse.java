/*
 * Loads the logged-in user's child courses from the server and shows them in a scrolling list;
 * tapping an entry opens Attendance with that entry serialized as JSON. onCreate wires up the
 * list, whose adapter also acts as its scroll listener, then init sends the GetFamilyChildCourse
 * request behind a waiting dialog. RequestDataComplete flattens the server's per-child groups into
 * the listitem list that the adapter reads. When there are no groups, it closes the page after two
 * seconds. The dialog is dismissed on both completion and error.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseForActivity;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.view.View;
import android.widget.AdapterView;

import com.android.nageban.enties.GetFamilyChildCourseGroup;
import com.android.nageban.enties.GetFamilyChildCourseListActionRequest;
import com.android.nageban.enties.GetFamilyChildCourseListItem;
import com.android.nageban.enties.GetFamilyChildCourseListMethodResult;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.android.nageban.views.TitleScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChildrenCourse extends BaseForActivity<GetFamilyChildCourseListActionRequest> {

	private MAApplication currapp = null;

	private TitleScrollListView listview = null;
	/**
	 * The same list instance is given to the adapter, so it must be changed in place with clear
	 * and add, followed by notifyDataSetChanged, and never reassigned.
	 */
	private List<GetFamilyChildCourseListItem> listitem = null;
	private CourseListAdapter adapter = null;	
	
	private LoadWait loadmsg = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.childrencourse);
		addCurrActivity(this);		
		currapp = (MAApplication)getApplication();
		
		loadmsg = new LoadWait(this, getString(R.string.loading_default_text));
		
		listitem = new ArrayList<GetFamilyChildCourseListItem>();
		listview = (TitleScrollListView) findViewById(R.id.clildcourse_list);
		adapter = new CourseListAdapter(this, listitem);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GetFamilyChildCourseListItem item = (GetFamilyChildCourseListItem) listview.getItemAtPosition(position);
				Intent intent = new Intent(ChildrenCourse.this.getApplicationContext(),Attendance.class);
				// Attendance reads its course item from the same extra key as JSON. Both ends
				// must use the same key.
				intent.putExtra("b37f98c38259d5c964326afd3dc1292e",
						BaseGsonEntity.ToJson(item));
				ChildrenCourse.this.startActivity(intent);
				ChildrenCourse.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		// Runs after the adapter is attached, so a response can fill the shared list safely at any
		// time afterwards.
		init();			
		super.onCreate(savedInstanceState);

	}

	private void init() {
		
		GetFamilyChildCourseListActionRequest actionRequest = new GetFamilyChildCourseListActionRequest();
		// The request carries only the user ID; it is serialized to JSON and sent together with
		// the action namespace.
		actionRequest.UserId = currapp.FULR.UserInfo.ID;
		String mediaType = BaseGsonEntity.ToJson(actionRequest);			
		String actionNamespace = RequestEnum.GetFamilyChildCourse.getValue();	
		loadmsg.show();
		httpRequestData(actionNamespace, mediaType, actionRequest);	
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK reloads the list from the server, whatever the requestCode.
		if(resultCode==RESULT_OK){
			init();
		}
	}
	

	@Override
	protected void RequestDataBegin(String actionName, GetFamilyChildCourseListActionRequest obj) {

	}

	@Override
	protected void RequestDataComplete(String result,
			String actionName,GetFamilyChildCourseListActionRequest obj) {
		try {
			// Responses for other action names are ignored, but the finally block still dismisses
			// the waiting dialog.
			if (!RequestEnum.GetFamilyChildCourse.getValue().equalsIgnoreCase(actionName))
				return;
			GetFamilyChildCourseListMethodResult methodResult = BaseGsonEntity.FromJson(result,GetFamilyChildCourseListMethodResult.class);			
			if (!methodResult.Success) {
				MsgTip.msgTipByShort(ChildrenCourse.this, methodResult.ErrorMessage);
				return;
			}
			// A null Groups throws here; the catch logs it and the dialog still closes.
			if (methodResult.Groups.size() != 0) {
				listitem.clear();
				for (GetFamilyChildCourseGroup group : methodResult.Groups) {
					for (GetFamilyChildCourseListItem item : group.List) {
						// Copies the group's child ID and name into each item, so every row and
						// the JSON passed to Attendance carry their child. A group with two
						// courses gives two list items, both tagged with that group's child.
						item.ChildId = group.ChildId;
						item.ChildName = group.ChildName;
						listitem.add(item);
					}
				}
				adapter.notifyDataSetChanged();
			} else { // 没有课程显示，关闭此页面
				// An empty result leaves any earlier list contents untouched; it shows a toast,
				// then finishes the page 2000 ms later on the main-thread handler.
				MsgTip.msgTipByShort(ChildrenCourse.this, "没有孩子课程.");
		    	Handler handler =   new   Handler();
		    	Runnable runnable =   new   Runnable(){ 
		    		@Override 
		    		public   void   run()   { 
		    			//执行操作
		    			finish();
		    			} 
		    	}; 
		 
		    	handler.postDelayed(runnable,   2000 );//启动延时执行的定时器
			}
		} catch (Exception t) {
			LogUnit.getInstance().logexception(t);
		}
		finally{
			loadmsg.dismiss();
		}
	}

	@Override
	protected void RequestDataError(String Result, String actionName, GetFamilyChildCourseListActionRequest obj) {
		// A transport failure only closes the dialog; the list keeps its previous content and no
		// message is shown.
		loadmsg.dismiss();
	}

	public void back(View v) {
		finish();
	}
	
	

	//android两回事件
	@Override
	protected void onRunningForeground() {		
	}

	
    protected void loadDataByClickScreen()
    {
    	
    }	
	//友盟数据统计
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChildrenCourse");		
		MobclickAgent.onResume(this);
		// A user ID of 0 means no one is logged in, which triggers a logout.
		if(currapp.FULR.UserInfo.ID == 0){
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue()); 
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChildrenCourse");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}
	
}
