/*
 * Lets the user find a family and apply to join it, and lets a user without a family start
 * creating one. init hides both sections, shows the create entry only when the user has no family,
 * and requests the user's pending applications. Pressing the send action in the search field sends
 * a find request with the typed text. Both responses arrive in RequestDataComplete and are told
 * apart by action name: the application list fills listItem for the adapter, and a successful find
 * opens the detail screen, flagged "1" when the found family number is already among the listed
 * applications. Coming back from the detail screen with RESULT_OK reloads the list and clears the
 * search.
 */
package com.android.nageban;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.GlobalUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.enties.ChildEntity;
import com.android.nageban.enties.FindFamilyActionRequest;
import com.android.nageban.enties.FindFamilyMethodResult;
import com.android.nageban.enties.GetFamilyApplyListActionRequest;
import com.android.nageban.enties.GetFamilyApplyListItem;
import com.android.nageban.enties.GetFamilyApplyListMethodResult;
import com.android.nageban.enties.OwnerFamily;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.android.nageban.views.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 加入，申请，创建家庭
 * 
 */
@SuppressLint("ViewHolder")
public class ApplyFamily extends BaseForActivity<OwnerFamily> {

	private MAApplication currapp = null;
	private EditText searchfamily = null;
	private LinearLayout viewapplylist = null;
	private LinearLayout buildfamily = null;
	private ListViewForScrollView listview = null;
	private TextView title = null;

	private ApplyFamilyListAdapter listItemAdapter = null;
	/**
	 * Each map holds one application under the key "ApplyFamilyInfo"; the adapter, the row click
	 * and the search-result check all read it by that same key.
	 */
	ArrayList<HashMap<String, GetFamilyApplyListItem>> listItem = null;

	private LoadWait loadmsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.applyfamily);
		addCurrActivity(this);
		currapp = (MAApplication) getApplication();
		loadmsg = new LoadWait(this, getString(R.string.loading_default_text));
		searchfamily = (EditText) this.findViewById(R.id.searchfamily);
		buildfamily = (LinearLayout) this.findViewById(R.id.buildfamily);
		buildfamily.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The create entry opens the child-info screen with an empty ChildEntity and the
				// "ADDFAMILYCHILD" extra set to "0".
				Intent intent = new Intent(getApplicationContext(), ChildInfo.class);
				Bundle bundle = new Bundle();
				ChildEntity child = new ChildEntity();
				bundle.putSerializable("CHILDINFO", child);
				intent.putExtras(bundle);
				intent.putExtra("ADDFAMILYCHILD", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		viewapplylist = (LinearLayout) this.findViewById(R.id.viewapplylist);
		listview = (ListViewForScrollView) this.findViewById(R.id.applyfamily_list);
		searchfamily.setOnEditorActionListener(onEditorAction);
		title = (TextView) this.findViewById(R.id.title);

		listItem = new ArrayList<HashMap<String, GetFamilyApplyListItem>>();
		// The adapter wraps the same listItem list, so later changes to listItem show up once
		// notifyDataSetChanged is called.
		listItemAdapter = new ApplyFamilyListAdapter(getApplicationContext(), listItem);
		listview.setAdapter(listItemAdapter);
		listview.setOnItemClickListener(itemclick);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		// Both sections start hidden and are shown only when the data supports it: the list
		// section only after a non-empty application list arrives.
		viewapplylist.setVisibility(View.GONE);
		buildfamily.setVisibility(View.GONE);

		if (!currapp.FULR.UserInfo.HasFamily) {
			buildfamily.setVisibility(View.VISIBLE);
			title.setText("建立/加入家庭");
		} else {
			title.setText("加入家庭");
		}

		// The OwnerFamily carries the request and comes back as obj in the RequestData callbacks.
		OwnerFamily myFamily = new OwnerFamily();
		GetFamilyApplyListActionRequest request = new GetFamilyApplyListActionRequest();
		request.UserId = currapp.FULR.UserInfo.ID;
		String jsondata = BaseGsonEntity.ToJson(request);
		String actionname = RequestEnum.GetFamilyApplyList.getValue();
		myFamily.getFamilyApplyListActionRequest = request;
		httpRequestData(actionname, jsondata, myFamily);
	}

	@Override
	protected void RequestDataBegin(String actionName, OwnerFamily obj) {
		
	}

	@Override
	protected void RequestDataComplete(String data, String actionName, OwnerFamily obj) {
		try {
			if (RequestEnum.GetFamilyApplyList.getValue().equalsIgnoreCase(actionName)) {
				// The old rows are cleared and the view refreshed before parsing, so a failed or
				// throwing response leaves an empty list instead of stale rows.
				listItem.clear();
				listItemAdapter.notifyDataSetChanged();
				GetFamilyApplyListMethodResult result = BaseGsonEntity.FromJson(data, GetFamilyApplyListMethodResult.class);
				if (result.Success) {					
					if (result.List.size() > 0) {
						viewapplylist.setVisibility(View.VISIBLE);
					}
					
					// One map per returned item, kept in server order.
					for (GetFamilyApplyListItem item : result.List) {
						HashMap<String, GetFamilyApplyListItem> map = new HashMap<String, GetFamilyApplyListItem>();
						map.put("ApplyFamilyInfo", item);
						listItem.add(map);
					}
					listItemAdapter.notifyDataSetChanged();
				} else {
					MsgTip.msgTipByShort(this, result.ErrorMessage);
				}
			} else if (RequestEnum.FindFamily.getValue().equalsIgnoreCase(actionName)) {
				FindFamilyMethodResult result = BaseGsonEntity.FromJson(data, FindFamilyMethodResult.class);
				if (result.Success) {
					if (result.Exists) {
						String isapply = "0";
						// Scans the pending applications; a match on family number sends flag "1"
						// to the detail screen, otherwise "0".
						for (HashMap<String, GetFamilyApplyListItem> map : listItem) {
							if (map.get("ApplyFamilyInfo").FamilyNumber.equals(result.FamilyNumber)) {
								isapply = "1";
								break;
							}
						}
						Intent intent = new Intent(getApplicationContext(), ApplyFamilyDetail.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("ApplyFamilyInfo", result);
						bundle.putString("flag", isapply);
						intent.putExtras(bundle);
						// Search results use request code 0 and list rows use 1, but
						// onActivityResult reloads on RESULT_OK without checking the code.
						startActivityForResult(intent, 0);
					} else {
						MsgTip.msgTipByShort(this, "不存在对应家庭");
					}
				} else {
					MsgTip.msgTipByShort(this, result.ErrorMessage);
				}
			} 
		} catch (Exception e) {
			// Any parse or UI exception is logged and swallowed, and the finally block still
			// closes the loading dialog.
			LogUnit.getInstance().logexception(e);
		} finally {
			loadmsg.dismiss();
		}
	}

	@Override
	protected void RequestDataError(String data, String actionName, OwnerFamily obj) {
		// On a request error the dialog is closed and nothing else changes; the list keeps
		// whatever it held.
		loadmsg.dismiss();
	}

	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			try {
				if (listview.getItemAtPosition(position) != null) {
					HashMap<String, GetFamilyApplyListItem> map = (HashMap<String, GetFamilyApplyListItem>) listview
							.getItemAtPosition(position);
					GetFamilyApplyListItem item = map.get("ApplyFamilyInfo");
					
					// The detail data for a row is built from the list item alone: only the owner
					// name, the photo and HasJoin set to true; the other fields keep their
					// defaults.
					FindFamilyMethodResult info = new FindFamilyMethodResult();
					info.OwnerName = item.OwnerName;
					info.Photo = item.Photo;
					info.HasJoin = true;
					
					Intent intent = new Intent(getApplicationContext(), ApplyFamilyDetail.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("ApplyFamilyInfo", info);
					mBundle.putString("flag", "1"); // 是否已经申请
					intent.putExtras(mBundle);
					startActivityForResult(intent, 1);
				}
			} catch (NullPointerException e) {
				LogUnit.getInstance().logexception(e);
			}
		}
	};

	TextView.OnEditorActionListener onEditorAction = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The event is null for IME actions, hence the check before reading the key code.
			if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN)) {
				FindFamilyActionRequest request = new FindFamilyActionRequest();
				// The text is trimmed but not checked, so an empty search is still sent.
				request.Text = searchfamily.getText().toString().trim();
				request.UserId = currapp.FULR.UserInfo.ID;
				OwnerFamily myFamily = new OwnerFamily();
				String jsondata = BaseGsonEntity.ToJson(request);
				String actionname = RequestEnum.FindFamily.getValue();
				myFamily.findFamilyActionRequest = request;
				loadmsg.show();
				httpRequestData(actionname, jsondata, myFamily);
				// Consumed, so the editor does not replay the action as an Enter key and search again.
				return true;
			}
			
			return false;
		}
	};

	/**
	 * Sends the same find request as the editor action when the key is Enter, and returns true for
	 * every key, so any key passed here is reported as handled.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			FindFamilyActionRequest request = new FindFamilyActionRequest();
			request.Text = searchfamily.getText().toString().trim();
			request.UserId = currapp.FULR.UserInfo.ID;
			OwnerFamily myFamily = new OwnerFamily();
			String jsondata = BaseGsonEntity.ToJson(request);
			String actionname = RequestEnum.FindFamily.getValue();
			myFamily.findFamilyActionRequest = request;
			loadmsg.show();
			httpRequestData(actionname, jsondata, myFamily);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child screen that finishes with RESULT_OK triggers a reload of the application list
		// and clears the search box.
		if(resultCode == RESULT_OK){
			init();
			searchfamily.setText("");
		}
	}

	public void back(View v) {
		finish();
	}

	class ApplyFamilyListAdapter extends BaseAdapter {
		private Context context;
		private List<HashMap<String, GetFamilyApplyListItem>> list;
		/**
		 * One holder field is reassigned on each getView call; it is only valid within that call.
		 */
		private ViewHolder holder = null;

		public ApplyFamilyListAdapter(Context context, List<HashMap<String, GetFamilyApplyListItem>> list) {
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

		public boolean isEnabled(int position) {
			return true;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, GetFamilyApplyListItem> map = (HashMap<String, GetFamilyApplyListItem>) getItem(position);
			// A new row view is inflated only when there is none to recycle; recycled rows get
			// their holder back from the tag.
			if (convertView == null) {
				convertView = GlobalUtils.getLayoutByResId(context, R.layout.applyfamily_item);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			
			GetFamilyApplyListItem item = map.get("ApplyFamilyInfo");
			// The row shows the owner name with the family suffix, and the family number as text.
			holder.applyfamily.setText(item.OwnerName + "的家庭");
			holder.familycode.setText(String.valueOf(item.FamilyNumber));
			
			return convertView;
		}
	}

	private class ViewHolder {
		private TextView applyfamily;
		private TextView familycode;

		public ViewHolder(View view) {
			applyfamily = (TextView) view.findViewById(R.id.applyfamily);
			familycode = (TextView) view.findViewById(R.id.familycode);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ApplyFamily"); // 统计页面
		MobclickAgent.onResume(this);
		// A user ID of 0 is treated as signed out and triggers a logout each time the screen
		// resumes.
		if(currapp.FULR.UserInfo.ID == 0)
		{
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ApplyFamily");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void loadDataByClickScreen() {
		
	}

	@Override
	protected void onRunningForeground() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the instance that onCreate registered with addCurrActivity.
		removeActivity(this);
	}
}
