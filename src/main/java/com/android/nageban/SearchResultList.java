/*
 * Shows search results for a query passed as JSON in the intent, hosting either an
 * organization-results fragment or a course-results fragment in the coursecontainer view depending
 * on SearchType. init and onNewIntent both parse the payload, echo the search text in the edit box
 * and call loadCourseViewList. That method re-serializes the payload into the chosen fragment's
 * arguments and replaces the container. A Handler registered under the SearchResultList activity
 * key reloads the results on a LOAD_SEARCH_RESULT_LIST message and is removed in onDestroy.
 */
package com.android.nageban;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.slcore.BaseActivity;
import android.slcore.entitys.BaseGsonEntity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.fragment.SearchCourseFragment;
import com.android.nageban.fragment.SearchOrgFragment;
import com.android.nageban.passparam.enties.SearchResultInitData;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

public class SearchResultList extends BaseActivity {

	private ImageView backbtnib = null;
	private EditText searchedittext = null;
	private SearchResultInitData srid = new SearchResultInitData();
	/**
	 * Selects the handler's reload branch; its starting value of 0 routes reloads to
	 * loadCourseViewList.
	 */
	private int ResultType = 0;
	private MAApplication currapp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.searchresultlist);

		addCurrActivity(this);

		// The views are found before init runs because init writes the search text into this box.
		searchedittext = (EditText) findViewById(R.id.searchedittext);
		searchedittext.setOnClickListener(clickevent);

		backbtnib = (ImageView) findViewById(R.id.backbtnib);
		backbtnib.setOnClickListener(clickevent);
		currapp = (MAApplication) getApplication();
		this.init();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent, so getIntent below and any later call see the new
		// search rather than the original launch intent.
		setIntent(intent);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String sridjson = bundle
					.getString("12a6f19408cf431eb655f0d220e9802f");
			srid = BaseGsonEntity.FromJson(sridjson,
					SearchResultInitData.class);
			searchedittext.setText(srid.SearchText);
		}

		// The fragment is rebuilt even without extras; srid then keeps the previous payload, and
		// the same results reload.
		loadCourseViewList();
	}

	/**
	 * 初始化多个模块
	 */
	private void init() {
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String sridjson = bundle
						.getString("12a6f19408cf431eb655f0d220e9802f");
				srid = BaseGsonEntity.FromJson(sridjson,
						SearchResultInitData.class);
				searchedittext.setText(srid.SearchText);
			}

			// Removes first so a recreated activity leaves no earlier handler registered under the
			// same key.
			removeHandler(ActivityKeys.SearchResultList.getValue());
			addHandler(ActivityKeys.SearchResultList.getValue(), handler);
			loadCourseViewList();
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 按搜索类别加载结果视图
	 */
	private void loadCourseViewList() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		// SearchType 0 picks the organization fragment and 1 the course fragment. Any other value
		// commits an empty transaction, which leaves the current fragment in place.
		if (srid.SearchType == 0) {
			SearchOrgFragment orgSearchfragment = new SearchOrgFragment();
			Bundle bundle = new Bundle();
			bundle.putString(
					"12a6f19408cf431eb655f0d220e9802f",
					BaseGsonEntity.ToJson(srid));
			orgSearchfragment.setArguments(bundle);
			// replace swaps out the fragment already in coursecontainer, so repeated searches
			// don't stack fragments.
			transaction.replace(R.id.coursecontainer, orgSearchfragment);
		}
		// 搜索现实类别
		else if (srid.SearchType == 1) {
			SearchCourseFragment courseSearchfragment = new SearchCourseFragment();
			Bundle bundle = new Bundle();
			bundle.putString(
					"12a6f19408cf431eb655f0d220e9802f",
					BaseGsonEntity.ToJson(srid));
			courseSearchfragment.setArguments(bundle);
			transaction.replace(R.id.coursecontainer, courseSearchfragment);
		}
		transaction.commit();
	}

	private void loadOrgViewList() {

	}

	@Override
	protected void loadDataByClickScreen() {

	}

	private View.OnClickListener clickevent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backbtnib:
			// Tapping the search box behaves like back and closes this screen.
			case R.id.searchedittext:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRunningForeground() {

	}

	@Override
	protected void onDestroy() {
		// Unregisters the handler before teardown so no message is routed to it through this key
		// afterward.
		removeHandler(ActivityKeys.SearchResultList.getValue());
		super.onDestroy();
		removeActivity(this);
	}

	/**
	 * 查询返回的消息处理在此
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageWhat.LOAD_SEARCH_RESULT_LIST:
				switch (ResultType) {
				case 0:
					loadCourseViewList();
					break;
				case 1:
					loadOrgViewList();
					break;
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("SearchResultList");
		MobclickAgent.onResume(this);

		// A current user ID of 0 on resume forces a logout.
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchResultList");
		MobclickAgent.onPause(this);
	}
}
