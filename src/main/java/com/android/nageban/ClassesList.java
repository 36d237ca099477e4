/*
 * Shows a paged list of classes for the course passed in through the launching intent, backed by
 * an AdvancedListView bound to the classeslistitem row layout. Every load path sets a page index
 * and a notify type, then calls requestClassesList, which posts a GetMoreClasses request through
 * httpRequestData. The load paths are first load, pull-to-refresh, load-more and
 * loadDataByClickScreen. RequestDataComplete binds successful results with that notify type, so
 * rows are replaced or appended; failures show the soptorview container instead. onResume logs out
 * when the current user ID is 0.
 */
package com.android.nageban;

import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.enums.PullDownViewNotifyAdapterEnum;
import android.slcore.listview.AdvancedListView;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.nageban.enties.ClassRowItem;
import com.android.nageban.enties.GetMoreClassesActionRequest;
import com.android.nageban.enties.GetMoreClassesMethodResult;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.ClassesInitData;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

/**
 * 班级列表
 */
public class ClassesList extends BaseForActivity<GetMoreClassesActionRequest> {
	
	
	/**
	 * Defaults to an empty instance so requestClassesList still has an object to read CourseId
	 * from when the intent carries no extras.
	 */
	private ClassesInitData cid = new ClassesInitData();
	private ImageView backbtnib = null;
	private LinearLayout soptorview = null;
	private MAApplication currapp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and the views looked up here, before the base onCreate runs.
		setContentView(R.layout.classeslist);
		addCurrActivity(this);
		init();
		super.onCreate(savedInstanceState);
	}
	
	private void init() {
		try {
			currapp = (MAApplication) getApplication();
			backbtnib = (ImageView) findViewById(R.id.backbtnib);
			backbtnib.setOnClickListener(clickevent);
			soptorview = (LinearLayout) findViewById(R.id.screenoptorcontainer);
			Bundle _bundle = getIntent().getExtras();
			if (_bundle != null) {
				// The course data arrives as a JSON string under a fixed extra key and is parsed
				// back into ClassesInitData.
				String cidjson = _bundle.getString("b30d3b07a7fa4345beb39a11ba21edef");
				cid = BaseGsonEntity.FromJson(cidjson, ClassesInitData.class);
			}
			// classeslist is built by a field initializer when the activity is constructed, so it
			// already exists here; this call attaches the row layout.
			classeslist.init(R.layout.classeslistitem);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		} 
	}
	
	/**
	 * The anonymous subclass maps each list gesture to a page index and notify type; the item
	 * click and control callbacks do nothing.
	 */
	private AdvancedListView<ClassRowItem> classeslist = new AdvancedListView<ClassRowItem>(this, R.id.classeslistpdvlist, false, R.layout.loadingforview_one) {
		
		@Override
		protected void refreshDataList() {
			currpageindex = 1;
			notifyType = PullDownViewNotifyAdapterEnum.REFRESH_LIST;
			requestClassesList();
		}
		
		@Override
		protected void onItemLongClickListener(View convertView, ClassRowItem entity, int position) {}
		
		@Override
		protected void onItemClickListener(View convertView, ClassRowItem entity, int position) {}
		
		@Override
		protected void loadMoreDataList() {
			// Load-more advances one page, e.g. from page 2 to 3, and asks for the rows to be
			// appended.
			currpageindex++;
			notifyType = PullDownViewNotifyAdapterEnum.LOAD_MORE;
			requestClassesList();
		}
		
		@Override
		protected void loadDataList() {
			currpageindex = 1;
			notifyType = PullDownViewNotifyAdapterEnum.LOAD_DATA;
			requestClassesList();
		}
		
		@Override
		protected Boolean onEnable(int position) {
			return true;
		}
		
		@Override
		protected void beforeInit() {
			
		}

		@Override
		protected void afterInit() {
			
		}

		@Override
		public Boolean onControlViewListener(View v, int controlid, int position, ClassRowItem entity) {
			return null;
		}

		@Override
		public void onControlClickListener(View v, int controlid, int position, ClassRowItem entity) {
			
		}
	};
	
	/**
	 * 请求班级列表数据
	 */
	private void requestClassesList() {
		GetMoreClassesActionRequest requestentity = new GetMoreClassesActionRequest();
		// Paging is per course: the server gets the CourseId from cid together with the current
		// page number.
		requestentity.CourseId = cid.CourseId;
		requestentity.PageIndex = currpageindex;
		String classesjson = BaseGsonEntity.ToJson(requestentity);
		String action = RequestEnum.GetMoreClasses.getValue();
		httpRequestData(action, classesjson, requestentity);
	}
	
	@Override
	protected void RequestDataBegin(String actionName, GetMoreClassesActionRequest obj) {
		
	}

	@Override
	protected void RequestDataComplete(String response, String actionName, GetMoreClassesActionRequest obj) {
		try {
			// Only the GetMoreClasses action is handled; responses for any other action are
			// ignored.
			if (TextUtils.equals(actionName, RequestEnum.GetMoreClasses.getValue())) {
				GetMoreClassesMethodResult entity = BaseGsonEntity.FromJson(response, GetMoreClassesMethodResult.class);
				if (entity.Success) {
					// These view IDs in the row layout are passed with the rows to bindDataList.
					int[] ctrlids = new int[] {R.id.ClassName, R.id.Time, R.id.WeekDays, R.id.ClassStatus, R.id.ClassRemark};
					classeslist.bindDataList(entity.Classes, ctrlids, notifyType);
				} else {
					classeslist.showScreenOptorView(soptorview);
					MsgTip.msgTipByLong(this, entity.ErrorMessage);
				}
			}
		} catch (Exception e) {
			// Parse or bind errors show the same container as a failure reported by the server.
			classeslist.showScreenOptorView(soptorview);
			LogUnit.getInstance().logexception(e);
		} 
	}

	@Override
	protected void RequestDataError(String response, String actionName, GetMoreClassesActionRequest obj) {
		classeslist.showScreenOptorView(soptorview);
	}
	
	@Override
	protected void loadDataByClickScreen() {
		// Restarts from page 1 as a refresh, the same as pull-to-refresh.
		currpageindex = 1;
		notifyType = PullDownViewNotifyAdapterEnum.REFRESH_LIST;
		requestClassesList();
	}
	
	@Override
	protected void onRunningForeground() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking started here is ended in onPause.
		MobclickAgent.onPageStart("ClassesList");
		MobclickAgent.onResume(this);
		// A user ID of 0 is handled by calling PublicObject.logout.
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassesList");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addCurrActivity in onCreate.
		removeActivity(this);
	}
	
	private android.view.View.OnClickListener clickevent = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backbtnib:
				finish();
				break;
			}
		}
	};
	
}
