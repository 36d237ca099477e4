/*
 * Shows the family members passed in as a serializable extra and opens MemberInfo for the tapped
 * one. When MemberInfo returns RESULT_OK with a UserID, that member is dropped from the list. The
 * adapter holds the same ArrayList the activity edits, so removing an item and calling
 * notifyDataSetChanged is all the refresh needed. isEdit records that a removal happened. Both
 * exit paths, the back key and the back button, check it before finishing so the caller can tell
 * the list changed.
 */
package com.android.nageban;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseActivity;
import android.slcore.GlobalUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enties.FamilyMemberInfo;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.utils.PublicObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/***
 * 家庭成员
 * **/
public class FamilyMember extends BaseActivity {
	private ListView listView;
	/**** 图片加载 ***/
	private DisplayImageOptions options = null;
	/**
	 * The adapter receives this same list object, so removals here show after
	 * notifyDataSetChanged.
	 */
	ArrayList<FamilyMemberInfo> FamilyMembers = null;
	FamilyMemberAdapter familyMemberAdapter=null;
	/**
	 * Set to true when a member is removed and never reset; it decides whether leaving sets
	 * RESULT_OK.
	 */
	private Boolean isEdit=false;

	private MAApplication currapp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before init, which looks up the list view; both run before
		// super.onCreate here.
		setContentView(R.layout.familymember);
		addCurrActivity(this);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.error).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5))
				.build();
		currapp = (MAApplication) getApplication();
		init();
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	private void init() {
		Intent _intent = getIntent();
		if (_intent != null) {
			FamilyMembers=(ArrayList<FamilyMemberInfo>)_intent.getSerializableExtra("FamilyMembers");
			listView = (ListView) findViewById(R.id.familymember_list);
			familyMemberAdapter=new FamilyMemberAdapter(this, FamilyMembers);
			listView.setAdapter(familyMemberAdapter);
			listView.setOnItemClickListener(itemclick);
		}
	}

	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			// The tapped member and the caller's deletflg value (false if the extra is absent) are
			// bundled for MemberInfo, started with request code 0.
			FamilyMemberInfo member = (FamilyMemberInfo)listView.getItemAtPosition(position);
			Intent _intent = getIntent();
			Intent _intent_edit = new Intent(getApplicationContext(),MemberInfo.class);
			
			Bundle mBundle = new Bundle();  
	        mBundle.putSerializable("memberInfo", member);
	        mBundle.putSerializable("deletflg", _intent.getBooleanExtra("deletflg", false));
	        _intent_edit.putExtras(mBundle);     
			startActivityForResult(_intent_edit, 0);
		}
	};
   
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		
		if(arg1==RESULT_OK){
			// Matches on the returned UserID extra, or 0 if it is absent, and removes only the
			// first match. The break right after remove ends the for-each loop, which would
			// otherwise throw ConcurrentModificationException on its next step.
			for(FamilyMemberInfo item: FamilyMembers){
				if(item.UserId==arg2.getIntExtra("UserID", 0)){
					FamilyMembers.remove(item);
					this.isEdit=true;
					break;
				}
			}
			familyMemberAdapter.notifyDataSetChanged();
		}
		
	}

	class FamilyMemberAdapter extends BaseAdapter {
		private Context context;
		private List<FamilyMemberInfo> list;

		public FamilyMemberAdapter(Context context, List<FamilyMemberInfo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id, so ids shift when a member above is removed.
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// On first inflation the ViewHolder is stored as the view's tag, so recycled rows
			// reuse its lookups instead of calling findViewById again.
			ViewHolder holder = null;
			FamilyMemberInfo member = (FamilyMemberInfo) getItem(position);
			if (convertView == null) {
				convertView = GlobalUtils.getLayoutByResId(context, R.layout.familymember_item);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(member.Photo, holder.photo, options);
			holder.name.setText(member.Name);
			// Non-owners get empty text because a recycled row may still carry the owner label
			// from an earlier member.
			if(member.IsFamilyOwner)
				holder.manager.setText(R.string.manager);
			else
				holder.manager.setText("");

			return convertView;
		}
	}

	private class ViewHolder {
		private ImageView photo;
		private TextView name;
		private TextView manager;

		public ViewHolder(View view) {
			photo = (ImageView) view.findViewById(R.id.member_photo);
			name = (TextView) view.findViewById(R.id.member_name);
			manager = (TextView) view.findViewById(R.id.manager);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Acts on key down only, so the key up of the same press does not repeat it.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				if(isEdit)
					revert();
				// revert runs before finish so the result is in place when the activity closes;
				// the event is still passed to super afterwards.
				finish();
			}
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}
	public void back(View v)
	{
		if(isEdit)
			revert();
		// Same exit as the back key: set the result if a member was removed, then close.
		finish();
	}
	/**
	 * RESULT_OK is only set when a member was removed, so the caller sees OK only after a change.
	 */
	private void revert()
	{
		Intent _intent = new Intent();
		//for返回参数
		setResult(RESULT_OK, _intent);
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
		MobclickAgent.onPageStart("FamilyMember");
		MobclickAgent.onResume(this);
		// A user ID of 0 on resume sends the app through logout.
		if (currapp.FULR.UserInfo.ID == 0){
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FamilyMember");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}
}
