/*
 * Lists the courses of either a teacher or an institution campus, chosen by a type flag in JSON
 * passed through the launching intent, and opens a course's detail screen when a row is tapped.
 * init reads that JSON, sets the heading and sends one of two course-list requests.
 * RequestDataComplete parses either reply the same way, and buildCourseIntroduce fills a
 * SimpleAdapter from it. Each row's map keeps the whole course item, so the click listener can
 * read its CourseId back. On resume the user is logged out when the user ID is 0.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.nageban.enties.CourseIntroduceInitData;
import com.android.nageban.enties.GetAllCoursesForOrgAreaActionRequest;
import com.android.nageban.enties.GetAllCoursesForTeacherActionRequest;
import com.android.nageban.enties.GetOrgAreaCoursesItem;
import com.android.nageban.enties.GetOrgAreaCoursesMethodResult;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.CoruseInitData;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 教师或校区的课程列表
 * */
public class CourseIntroduce extends BaseForActivity<Object> {

	private ListView courseintroducepdvlist = null;
	private ImageView backbtnib = null;
	private MAApplication currapp = null;
	private TextView courseintroducetv = null;
	private CourseIntroduceInitData ciid = new CourseIntroduceInitData();
	/**
	 * Backing list for the SimpleAdapter; each map holds the display name under courseName and the
	 * full item under coruseitem.
	 */
	private List<Map<String, Object>> courseList = new ArrayList<Map<String, Object>>(); // 课程集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.courseintroduce);
		addCurrActivity(this);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		try {
			currapp = (MAApplication) getApplication();
			courseintroducepdvlist = (ListView) findViewById(R.id.courseintroducepdvlist);
			backbtnib = (ImageView) findViewById(R.id.backbtnib);
			backbtnib.setOnClickListener(clickevent);
			courseintroducetv = (TextView) findViewById(R.id.courseintroducetv);
			Bundle _bundle = getIntent().getExtras();
			// Type 0 means a teacher's courses and 1 a campus's. Any other value leaves the
			// heading unchanged and, in courseIntroduceRequest, sends no request.
			if (_bundle != null) {
				String ciidjson = _bundle.getString("d791fd01f68f435cb91e28419dd2e10b");
				ciid = BaseGsonEntity.FromJson(ciidjson, CourseIntroduceInitData.class);
				if (ciid.type == 0)
					courseintroducetv.setText(getString(R.string.nowteachcourse));
				else if (ciid.type == 1)
					courseintroducetv.setText(getString(R.string.teachcourse));
			}
			courseintroducepdvlist.setOnItemClickListener(courseListClick);
			// The request is sent only after ciid is read, because it branches on ciid.type.
			courseIntroduceRequest();
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	private void courseIntroduceRequest() {
		try {
			// Teacher requests carry TeacherId and campus requests carry OrgAreaId; no request
			// entity is passed, so the callbacks receive null for it.
			if (ciid.type == 0) {
				GetAllCoursesForTeacherActionRequest request = new GetAllCoursesForTeacherActionRequest();
				request.TeacherId = ciid.TeacherId;
				String json = BaseGsonEntity.ToJson(request);
				String action = RequestEnum.GetAllCoursesForTeacher.getValue();
				httpRequestData(action, json, null);
			} else if (ciid.type == 1) {
				GetAllCoursesForOrgAreaActionRequest request = new GetAllCoursesForOrgAreaActionRequest();
				request.OrgAreaId = ciid.OrgAreaId;
				String json = BaseGsonEntity.ToJson(request);
				String action = RequestEnum.GetAllCoursesForOrgArea.getValue();
				httpRequestData(action, json, null);
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	@Override
	protected void RequestDataBegin(String actionName, Object requestentity) {

	}

	@Override
	protected void RequestDataComplete(String response, String actionName, Object requestentity) {
		try {
			// Both actions return the same result shape, so one parser serves either.
			if (TextUtils.equals(actionName, RequestEnum.GetAllCoursesForTeacher.getValue()) || TextUtils.equals(actionName, RequestEnum.GetAllCoursesForOrgArea.getValue())) {
				GetOrgAreaCoursesMethodResult entity = BaseGsonEntity.FromJson(response, GetOrgAreaCoursesMethodResult.class);
				if (entity.Success) {
					buildCourseIntroduce(entity.List);
				} else
					MsgTip.msgTipByLong(CourseIntroduce.this, entity.ErrorMessage);
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	@Override
	protected void RequestDataError(String response, String actionName, Object requestentity) {
		if (TextUtils.equals(actionName, RequestEnum.GetOtherOrgArea.getValue())) {

		}
	}

	private void buildCourseIntroduce(List<GetOrgAreaCoursesItem> introduceList) {
		// Old rows are cleared first; a null or empty list returns here without setting a new
		// adapter.
		courseList.clear();
		if (ObjectJudge.isNullOrEmpty(introduceList))
			return;
		for (GetOrgAreaCoursesItem item : introduceList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("courseName", item.CourseName);
			map.put("coruseitem",item);
			courseList.add(map);
		}
		// Only courseName is mapped to a view; the item stored under coruseitem is read back by
		// courseListClick.
		SimpleAdapter adapter = new SimpleAdapter(this, courseList, R.layout.courseintroduceitem, new String[] { "courseName" }, new int[] {
				R.id.CourseName });
		courseintroducepdvlist.setAdapter(adapter);
	}

	private AdapterView.OnItemClickListener courseListClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hashmap = (HashMap<String, Object>) parent.getItemAtPosition(position);
			GetOrgAreaCoursesItem item = (GetOrgAreaCoursesItem) hashmap.get("coruseitem");
			// Only CourseId is passed on, serialized to JSON as an intent extra for CourseDetail.
			CoruseInitData data = new CoruseInitData();
			data.CourseId=item.CourseId;
			Intent _intent = new Intent();
			_intent.setClass(CourseIntroduce.this, CourseDetail.class);
			_intent.putExtra("3f7bfda6bf29405c850cfcc33a1df8ac", BaseGsonEntity.ToJson(data));
			startActivity(_intent);
			// A zoom animation replaces the default transition for this launch.
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
	};

	private View.OnClickListener clickevent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backbtnib:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void loadDataByClickScreen() {

	}

	@Override
	protected void onRunningForeground() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CourseIntroduce");
		MobclickAgent.onResume(this);
		// A user ID of 0 triggers logout every time this screen resumes.
		if (currapp.FULR.UserInfo.ID == 0)
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CourseIntroduce");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addCurrActivity in onCreate.
		removeActivity(this);
	}

}
