/*
 * Shows one row per family with its code, manager text, an action label and a strip of up to six
 * member photos. getView fills a recycled row through ViewHolder and filters the shared member
 * list mGist by the row's family code to build a photo GridView sized to its column count. It also
 * attaches two listeners that run the same filter when tapped, store the matches in MemberList and
 * start FamilyMember or FamilyManage for a result. When the action label is the quit string,
 * OperateClick instead asks for confirmation and then calls MyFamily.Instance.ExitFamily. The
 * context must be an Activity, since both listeners cast it to one.
 */
package com.android.nageban;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.nageban.enties.FamilyMemberInfo;
import com.android.nageban.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyFamilyListAdapter extends BaseAdapter {

	/**
	 * Request codes given to startActivityForResult so the hosting Activity can tell which screen
	 * returned: FamilyMember (1) or FamilyManage (2).
	 */
	private final static int REQUEST_FAMILY_MEMBER = 1;
	private final static int REQUEST_FAMILY_MANAGE = 2;
    /**
     * Rebuilt on each member or operate tap with every member whose FamilyCode matches the tapped
     * row, so it holds the last tapped row's members.
     */
    ArrayList<FamilyMemberInfo> MemberList;
   
	private Context mContext;
	/**
	 * One map per row, read through the keys "familycode", "manager" and "operate".
	 */
	private ArrayList<HashMap<String, String>> mList;
	/**
	 * Flat list of members across all families; each map holds one FamilyMemberInfo under
	 * "members", and a row picks its own by comparing FamilyCode.
	 */
	private ArrayList<HashMap<String, FamilyMemberInfo>> mGist;

	
	//每列的宽度 	
	private int cWidth = 55;
	//gridview的水平间距
	private int hSpacing = 2;
	
	//是否有新的申请成员
	private List<Boolean> mHasNewApplyMember = null;
	/**
	 * Keeps references to the caller's lists rather than copies; only the first flag is read, and
	 * only for rows whose operate label is the manage string.
	 */
	public MyFamilyListAdapter(Context context,
			ArrayList<HashMap<String, String>> list,
			ArrayList<HashMap<String, FamilyMemberInfo>> gist,List<Boolean> hasNewApplyMember) {
		mContext = context;
		mList = list;
		mGist = gist;
		mHasNewApplyMember = hasNewApplyMember;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returning false makes rows unselectable, so taps reach only the listeners set on the member
	 * and operate layouts.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up child views only when no recycled row is given; otherwise reuse the
		// holder stored in the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myfamily_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.familycode.setText(mList.get(position).get("familycode"));
		holder.manager.setText(mList.get(position).get("manager"));
		holder.operate.setText(mList.get(position).get("operate"));
		
		// Reset first because a recycled row may still be VISIBLE from an earlier position; only
		// the last row (position == getCount() - 1) shows it.
		holder.view_bottom.setVisibility(View.GONE);
		if (position == this.getCount() - 1) {
			holder.view_bottom.setVisibility(View.VISIBLE);		
		}
				
		// The dot shows only when the label equals the manage string and the first flag is true;
		// an empty flag list leaves it hidden.
		holder.dotiv.setVisibility(View.GONE);
		if ((mList.get(position).get("operate").equals(this.mContext.getString(R.string.manage))) && (mHasNewApplyMember.size() > 0)) {
			if (mHasNewApplyMember.get(0)) {
				holder.dotiv.setVisibility(View.VISIBLE);				
			}
			else {
				holder.dotiv.setVisibility(View.GONE);
			}
		}
						
		// Collects photos of members matching this row's code; memberCount keeps counting past the
		// cap, but only matches 0 through 5 are added, so eight matches give six photos.
		ArrayList<HashMap<String, String>> newGist = new ArrayList<HashMap<String, String>>();
		Iterator iterator = mGist.iterator();
		int memberCount = 0;
		while (iterator.hasNext()) {
			HashMap<String, FamilyMemberInfo> map = (HashMap<String, FamilyMemberInfo>) iterator
					.next();
			FamilyMemberInfo item = map.get("members");
			if (mList.get(position).get("familycode")
					.equals(item.FamilyCode)) {
				HashMap<String, String> gMap = new HashMap<String, String>();
				gMap.put("membersphoto", item.Photo);
				// 图片最多显示6个
				if (memberCount <= 5)
					newGist.add(gMap);
				memberCount++;
			}
		}
		
		// Listeners are replaced on every bind so a recycled view always carries its current
		// position.
		holder.memberLayout.setOnClickListener(new MemberClick(position));
		holder.operateLayout.setOnClickListener(new OperateClick(position));
								
		MyFamilyGvAdapter gridAdapter = new MyFamilyGvAdapter(this.mContext, newGist);
		// The grid gets one column per item the grid adapter reports and a width of (cWidth +
		// hSpacing) per column; at density 2.0, 38dp and 2dp become 76 and 4 px, so six columns
		// take 480 px.
		int columnCount = gridAdapter.getCount(); //gv的列数

		//每列的宽度和水平间距
		cWidth = this.dip2px(mContext, 38.0f);
		hSpacing = this.dip2px(mContext, 2.0f);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((cWidth+hSpacing) * columnCount, LinearLayout.LayoutParams.WRAP_CONTENT);	
		holder.gv.setLayoutParams(params);					
		holder.gv.setColumnWidth(cWidth);
		holder.gv.setHorizontalSpacing(hSpacing);
		holder.gv.setStretchMode(GridView.NO_STRETCH);
		holder.gv.setNumColumns(columnCount);
		holder.gv.setAdapter(gridAdapter);												
		// Clicks, press state and enabling are switched off, so the grid only displays photos.
		holder.gv.setClickable(false);
		holder.gv.setPressed(false);
		holder.gv.setEnabled(false);
		
		return convertView;
	}
	
    /**
     * Scales dp by display density and adds 0.5 before truncating, rounding positive values to the
     * nearest pixel; 38dp at density 1.5 gives 57.5, stored as 57.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	
	/**
	 * Holds the row's child views found once at inflation, so rebinding a recycled row skips the
	 * lookups.
	 */
	private static class ViewHolder {
		public ViewHolder(View convertView) {
			memberLayout = (RelativeLayout)convertView.findViewById(R.id.layout_members);
			familycode = (TextView) convertView.findViewById(R.id.familycode);
			manager = (TextView) convertView.findViewById(R.id.manager);
			operateLayout = (RelativeLayout)convertView.findViewById(R.id.layout_operate);
			operate = (TextView) convertView.findViewById(R.id.operate);
			dotiv = (LinearLayout)convertView.findViewById(R.id.dotiv);
			gv = (GridView) convertView.findViewById(R.id.gridview);	
			view_bottom = convertView.findViewById(R.id.view_bottom); 
			
		}

		RelativeLayout memberLayout;
		TextView familycode;
		TextView manager;
		RelativeLayout operateLayout;
		TextView operate;
		LinearLayout dotiv;
		GridView gv;
		View view_bottom;
	}

	/**
	 * Opens the member screen for one row, passing all matching members (not capped at six) under
	 * "FamilyMembers" and "deletflg", true only when the row's label is the manage string.
	 */
	class MemberClick implements View.OnClickListener {
		private int position;

		MemberClick(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			MemberList = new ArrayList<FamilyMemberInfo>();

			Iterator iterator = mGist.iterator();
			while (iterator.hasNext()) {
				HashMap<String, FamilyMemberInfo> map = (HashMap<String, FamilyMemberInfo>) iterator
						.next();
				FamilyMemberInfo item = map.get("members");
				
				if (mList.get(position).get("familycode")
						.equals(item.FamilyCode)) {
					HashMap<String, String> gMap = new HashMap<String, String>();
					gMap.put("membersphoto", item.Photo);
					MemberList.add(item);
				}
			}

			Intent _intent = new Intent(mContext, FamilyMember.class);

			Bundle mBundle = new Bundle();
			mBundle.putSerializable("FamilyMembers", MemberList);
			if (mList.get(position).get("operate")
					.equals(mContext.getString(R.string.manage)))
				mBundle.putBoolean("deletflg", true);
			else
				mBundle.putBoolean("deletflg", false);
			
			_intent.putExtras(mBundle);			
			
			((Activity) mContext).startActivityForResult(_intent, REQUEST_FAMILY_MEMBER);			
		}
	}

	/**
	 * Chooses by the row's label: the manage string opens FamilyManage with "familymembers" and
	 * "familycode", the quit string asks for confirmation first, and any other label does nothing.
	 */
	class OperateClick implements View.OnClickListener {
		private int position;

		OperateClick(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// 管理家庭
			if (mList.get(position).get("operate")
					.equals(mContext.getString(R.string.manage))) {
				MemberList = new ArrayList<FamilyMemberInfo>();

				Iterator iterator = mGist.iterator();
				while (iterator.hasNext()) {
					HashMap<String, FamilyMemberInfo> map = (HashMap<String, FamilyMemberInfo>) iterator
							.next();
					FamilyMemberInfo item = map.get("members");

					if (mList.get(position).get("familycode")
							.equals(item.FamilyCode)) {
						HashMap<String, String> gMap = new HashMap<String, String>();
						gMap.put("membersphoto", item.Photo);
						MemberList.add(item);
					}
				}
				
				Intent _intent = new Intent(mContext, FamilyManage.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("familymembers", MemberList);
				String familycode=mList.get(position).get("familycode");
				mBundle.putString("familycode", familycode);			
				_intent.putExtras(mBundle);
								
				((Activity) mContext).startActivityForResult(_intent, REQUEST_FAMILY_MANAGE);				
			}
			// 退出家庭
			else if (mList.get(position).get("operate")
					.equals(mContext.getString(R.string.quit))) {
				// The neutral button has no listener, so it only dismisses the dialog; ExitFamily
				// runs only from the positive button, with the row's family code.
				Dialog dialog = new AlertDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage(String.format("确定退出%s的家庭吗?", mList.get(position).get("manager")))
						.setNeutralButton("取消", null)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										MyFamily.Instance.ExitFamily(mList.get(position).get("familycode"));
									}
								}).create();
							dialog.show();												
							AlertDialogUtil.getInstance().dialogTitleLineColor(dialog);
			
				}				
		}
	}
}
