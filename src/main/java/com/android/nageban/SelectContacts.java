/*
 * Shows the current user's friends in a list, lets the user filter them by name, and opens
 * RecommendFriends for the tapped friend. onCreate wires the views, then asks the server for the
 * friend list. The reply fills frdlst, the one list that ContactsAdapter draws from. Typing in the
 * search box refills frdlst from the application's cached friends, keeping the names that contain
 * the text. The clear button restores the full cached list. A tap combines the chosen friend with
 * the SelectContactsInitData received in the intent and passes both on as JSON.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enties.FamilyUserLoginResult;
import com.android.nageban.enties.FriendUserEntity;
import com.android.nageban.enties.QuerySameClassParentsActionReuqest;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.RecommendFriendsInitData;
import com.android.nageban.passparam.enties.SelectContactsInitData;
import com.android.nageban.utils.ImageLoadTool;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人
 */
public class SelectContacts extends BaseForActivity<QuerySameClassParentsActionReuqest> implements OnTouchListener {

	/**
	 * The application object. Its FULR supplies the user ID for the request and the logout check,
	 * and the cached Friends list that search and clear rebuild from.
	 */
	private MAApplication currapp = null;
	private ContactsAdapter curradapter = null;
	private ImageLoadTool ilt = new ImageLoadTool();
	/**
	 * Starts as an empty instance, so the item click can read its fields even when the intent
	 * carried no extras.
	 */
	private SelectContactsInitData scid = new SelectContactsInitData();
	/**
	 * Backing list for the adapter. Every path clears and refills this same instance, so the
	 * adapter never needs a new reference, only notifyDataSetChanged.
	 */
	private List<FriendUserEntity> frdlst = new ArrayList<FriendUserEntity>();

	private ImageView backbtnib = null;
	private ListView contactlistlv = null;
	private EditText searchedittext = null;
	private ImageButton clearkeywordbtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before requestContacts. The request reads currapp, which init sets, and
		// the adapter must already be attached when the reply calls notifyDataSetChanged.
		setContentView(R.layout.selectcontacts);
		addCurrActivity(this);
		addCurrActivity(ActivityKeys.SelectContacts.getValue(), this);
		init();
		requestContacts();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化
	 */
	private void init() {
		backbtnib = (ImageView) findViewById(R.id.backbtnib);
		backbtnib.setOnClickListener(clickevent);
		contactlistlv = (ListView) findViewById(R.id.contactlistlv);
		contactlistlv.setOnItemClickListener(itemclick);
		currapp = (MAApplication) getApplication();
		curradapter = new ContactsAdapter();
		// Configures ilt with the default portrait drawable before any row is drawn.
		ilt.Instance(R.drawable.portrait_def);
		searchedittext = (EditText) findViewById(R.id.searchedittext);
		searchedittext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchedittext.addTextChangedListener(searchtextchangelisening);
		searchedittext.setOnTouchListener(this);
		clearkeywordbtn = (ImageButton) findViewById(R.id.clearkeywordbtn);
		clearkeywordbtn.setOnClickListener(clickevent);
		GlobalUtils.setSoftInputMode(getWindow());

		// Extras are optional. Without them scid keeps its empty default.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String scidjson = bundle.getString("0010c9549120405c86833c6660930b63");
			scid = BaseGsonEntity.FromJson(scidjson, SelectContactsInitData.class);
		}

		contactlistlv.setAdapter(curradapter);
	}

	/**
	 * 请求联系人数据
	 */
	private void requestContacts() {
		try {
			QuerySameClassParentsActionReuqest requestent = new QuerySameClassParentsActionReuqest();
			// The request carries only the logged-in user's ID. The reply is parsed in
			// RequestDataComplete.
			requestent.UserId = currapp.FULR.UserInfo.ID;
			String qscpjson = BaseGsonEntity.ToJson(requestent);
			String action = RequestEnum.GetUserFriends.getValue();
			httpRequestData(action, qscpjson, requestent);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	@Override
	protected void RequestDataBegin(String actionName, QuerySameClassParentsActionReuqest obj) {

	}

	@Override
	protected void RequestDataComplete(String response, String actionName, QuerySameClassParentsActionReuqest obj) {
		try {
			// Only the GetUserFriends reply is handled here; other action names fall through
			// untouched.
			if (TextUtils.equals(actionName, RequestEnum.GetUserFriends.getValue())) {
				FamilyUserLoginResult result = BaseGsonEntity.FromJson(response, FamilyUserLoginResult.class);

				// On success the whole list is replaced by result.Friends, with no merging or
				// de-duplication. On failure the list is left as it was and the server's
				// ErrorMessage is shown.
				if (result.Success) {
					frdlst.clear();
					frdlst.addAll(result.Friends);
					curradapter.notifyDataSetChanged();
				} else {
					MsgTip.msgTipByLong(this, result.ErrorMessage);
				}
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	@Override
	protected void RequestDataError(String response, String actionName, QuerySameClassParentsActionReuqest obj) {
		// Shows the raw error text only when there is some, so an empty error stays silent.
		if (!ObjectJudge.isNullOrEmpty(response)) {
			MsgTip.msgTipByLong(this, response);
		}
	}

	/**
	 * 列表Adapter
	 */
	private class ContactsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return frdlst.size();
		}

		@Override
		public Object getItem(int position) {
			return frdlst.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the friend's ID, so the id argument of onItemClick is that friend's ID
			// rather than the position.
			return frdlst.get(position).ID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ContactsViewHodler hodler;
				// A holder is built only when a row view is first inflated and stored in its tag.
				// Recycled rows take it back from the tag, so the child views are looked up once
				// per inflated row.
				if (convertView == null) {
					hodler = new ContactsViewHodler();
					convertView = GlobalUtils.getLayoutByResId(SelectContacts.this, R.layout.frienditem);
					hodler.friendportraitiv = (ImageView) convertView.findViewById(R.id.friendportraitiv);
					hodler.friendnametv = (TextView) convertView.findViewById(R.id.friendnametv);
					convertView.setTag(hodler);
				} else {
					hodler = (ContactsViewHodler) convertView.getTag();
				}

				FriendUserEntity entity = frdlst.get(position);
				ilt.displayimage(entity.Photo, hodler.friendportraitiv);
				hodler.friendnametv.setText(entity.Name);
			} catch (Exception e) {
				// A binding failure is logged, and the row view is still returned.
				LogUnit.getInstance().logexception(e);
			}
			return convertView;
		}

	}

	/**
	 * 列表中控件的Hodler
	 */
	private class ContactsViewHodler {

		public ImageView friendportraitiv = null;
		public TextView friendnametv = null;
	}

	/** 响应单击屏幕事件 */
	@Override
	protected void loadDataByClickScreen() {

	}

	/**
	 * 单击事件
	 */
	private OnClickListener clickevent = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
				case R.id.backbtnib:
					finish();
					break;
				// 清空关键词
				case R.id.clearkeywordbtn:
					// setText("") fires the text watcher, which already restores the full list.
					// The explicit refill below covers the case where the box was already empty.
					if (!ObjectJudge.isNullOrEmpty(searchedittext.getText().toString())) {
						searchedittext.setText("");
					}
					clearkeywordbtn.setVisibility(View.GONE);
					GlobalUtils.hideSoftInputModeByEditText(SelectContacts.this, searchedittext);
					frdlst.clear();
					frdlst.addAll(currapp.FULR.Friends);
					if (contactlistlv.getAdapter() != null) {
						curradapter.notifyDataSetChanged();
					} else {
						contactlistlv.setAdapter(curradapter);
					}
					break;
			}
		}
	};

	/**
	 * item单击事件
	 */
	private OnItemClickListener itemclick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				RecommendFriendsInitData rfid = new RecommendFriendsInitData();
				// position indexes frdlst, the filtered list, so the chosen friend matches the row
				// that was tapped even while a search is active.
				rfid.FUEntity = frdlst.get(position);
				rfid.UserName = scid.UserName;
				rfid.ToJID = scid.ToJID;
				rfid.ToPhoto = scid.ToPhoto;
				rfid.IsMass = scid.IsMass;
				rfid.LoginName = scid.LoginName;

				Intent intent = new Intent();
				// The combined data travels to RecommendFriends as one JSON string under a fixed
				// extra key.
				intent.putExtra("80e9a036a29041279875b7a130bd1f4d", BaseGsonEntity.ToJson(rfid));
				intent.setClass(SelectContacts.this, RecommendFriends.class);
				startActivity(intent);
			} catch (Exception e) {
				LogUnit.getInstance().logexception(e);
			}
		}
	};

	/**
	 * 搜索文本改变事件
	 */
	private TextWatcher searchtextchangelisening = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the whole field, not just the changed span. Empty text restores the full
			// cached list and hides the clear button. Otherwise the match is a case-sensitive
			// substring test on Name: "Wang" matches "Wang Fang" but not "wang". The source is
			// currapp.FULR.Friends, not the last server reply.
			String text = searchedittext.getText().toString();
			if (ObjectJudge.isNullOrEmpty(text)) {
				clearkeywordbtn.setVisibility(View.GONE);
				frdlst.clear();
				frdlst.addAll(currapp.FULR.Friends);
			} else {
				// 显示清空按钮
				clearkeywordbtn.setVisibility(View.VISIBLE);
				frdlst.clear();

				for (int i = 0; i < currapp.FULR.Friends.size(); i++) {
					FriendUserEntity fue = currapp.FULR.Friends.get(i);

					if (fue.Name.contains(text)) {
						frdlst.add(fue);
					}
				}
			}
			// Falls back to attaching the adapter if none is set, so the refreshed list is always
			// shown.
			if (contactlistlv.getAdapter() != null) {
				curradapter.notifyDataSetChanged();
			} else {
				contactlistlv.setAdapter(curradapter);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 控件触屏事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Syncs the clear button with the current text on every touch. Returning false lets the
		// EditText still handle the touch itself.
		if (v.getId() == R.id.searchedittext) {
			if (ObjectJudge.isNullOrEmpty(searchedittext.getText().toString())) {
				clearkeywordbtn.setVisibility(View.GONE);
			} else {
				clearkeywordbtn.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SelectContacts");
		MobclickAgent.onResume(this);

		// 未登录时退出登录
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelectContacts");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters this activity from the set that addCurrActivity added it to in onCreate.
		removeActivity(this);
	}

	/** 运行于前台 */
	@Override
	protected void onRunningForeground() {

	}
}
