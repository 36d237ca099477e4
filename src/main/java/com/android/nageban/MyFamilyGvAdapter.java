/*
 * Grid adapter that shows one rounded avatar per family member, loading each map's "membersphoto"
 * URL through Universal Image Loader. The display options are built once in the constructor and
 * shared by every cell. Cells are recycled, so member_item is inflated only when no convertView is
 * supplied.
 */
package com.android.nageban;

import android.content.Context;
import android.slcore.GlobalUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 家庭成员头像网格,每项的"membersphoto"为头像地址
 */
public class MyFamilyGvAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> list;
	private DisplayImageOptions options = null;

	public MyFamilyGvAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
		// portrait_def is shown while loading, when a load fails, and when the URL is null or
		// empty. Corners are rounded by 5 pixels, and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.portrait_def).showImageForEmptyUri(R.drawable.portrait_def)
				.showImageOnFail(R.drawable.portrait_def).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();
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
		// Positions double as ids, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = GlobalUtils.getLayoutByResId(context, R.layout.member_item);
		}
		ImageView membersphoto = (ImageView) convertView.findViewById(R.id.membersphoto);
		ImageLoader.getInstance().displayImage(list.get(position).get("membersphoto"), membersphoto, options);
		return convertView;
	}
}
