/*
 * Shows one certificate (type 0) or one teaching-experience entry (type 1), whose data arrives as
 * a JSON string in the launching intent's extras. onCreate finds the views and then calls init.
 * init parses the JSON into gainData, turns sections on or off by type, and inflates one gainitem
 * row into gainlist for each list entry from index 1 onward. The shared click listener either
 * closes the screen or expands and collapses the brief text, and isShowGainDetail records which
 * state is showing. onResume reports the page to analytics and logs the user out when the
 * application's user ID is 0.
 */
package com.android.nageban;

import android.os.Bundle;
import android.slcore.BaseActivity;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.nageban.enties.TechGainItem;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.passparam.enties.GainShowinitData;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PictureUtil;
import com.android.nageban.utils.PublicObject;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 展示证书、心得
 */
public class GainShow extends BaseActivity {
	private ImageView backbtnib = null;
	private LinearLayout gaintitle = null;

	private LinearLayout orgcoull = null;

	private LinearLayout gainlist = null;
	private TextView title = null;
	private TextView name = null;
	private TextView brieftitle = null;
	private TextView briefContent = null;
	private ImageView titleimg = null;
	private RelativeLayout gainmoredetail = null;// 显示更多
	private ImageView moregaindetail = null;
	/**
	 * Starts as an empty object and is replaced by the parsed extra in init; both init and the
	 * adapter read its gainList.
	 */
	private GainShowinitData gainData = new GainShowinitData();

	/**
	 * Built once in onCreate and shared by the photo loads; the placeholder drawable covers both
	 * loading and an empty URI, and results are cached in memory and on disc.
	 */
	private DisplayImageOptions options = null;
	private MAApplication currapp = null;
	/***
	 * 是否显示详情，用于标记收缩列表是否显示
	 */
	private Boolean isShowGainDetail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.gainshow);
		addCurrActivity(this);

		this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_largebg)
				.showImageForEmptyUri(R.drawable.ic_largebg).showStubImage(R.drawable.ic_largebg).cacheInMemory()
				.cacheOnDisc().build();

		backbtnib = (ImageView) findViewById(R.id.backbtnib);
		backbtnib.setOnClickListener(clickevent);

		title = (TextView) findViewById(R.id.title);
		name = (TextView) findViewById(R.id.name);
		brieftitle = (TextView) findViewById(R.id.brieftitle);

		briefContent = (TextView) findViewById(R.id.briefContent);

		gaintitle = (LinearLayout) findViewById(R.id.gaintitle);

		orgcoull = (LinearLayout) findViewById(R.id.orgcoull);

		gainlist = (LinearLayout) findViewById(R.id.gainlist);
		titleimg = (ImageView) findViewById(R.id.titleimg);
		gainmoredetail = (RelativeLayout) findViewById(R.id.gainmoredetail);
		gainmoredetail.setOnClickListener(clickevent);

		moregaindetail = (ImageView) findViewById(R.id.icon_moregaindetail);

		currapp = (MAApplication) this.getApplication();
		// init writes straight into the views found above, so it must run after every
		// findViewById.
		this.init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		try {
			Bundle _bundle = this.getIntent().getExtras();
			if (_bundle != null) {
				Gson gson = new Gson();
				// Gson returns null for a null string, so a missing extra leaves gainData null;
				// the next line then throws, and the catch below logs it.
				gainData = gson.fromJson(_bundle.getString("84e2601ccbd5c4222830d9c7623afd3b"),
						GainShowinitData.class);
				title.setText(gainData.title);
				if (gainData.type == 0) {

					gaintitle.setVisibility(View.GONE);
					gainmoredetail.setVisibility(View.GONE);
					orgcoull.setVisibility(View.VISIBLE);
					name.setText(gainData.name);
					// 16dp is converted to pixels and handed to PictureUtil to set the certificate
					// image's height before loading it.
					int dp_16 = GlobalUtils.dip2px(this.getApplication(), 16.0F);

					ViewGroup.LayoutParams params = titleimg.getLayoutParams();
					params.height = PictureUtil.getHeight(this, dp_16);
					titleimg.setLayoutParams(params);

					ImageLoader.getInstance().displayImage(gainData.photo, titleimg, options);
				}// 心得
				else if (gainData.type == 1) {
					gaintitle.setVisibility(View.VISIBLE);
					orgcoull.setVisibility(View.GONE);
					brieftitle.setText(gainData.briefTitle);
					briefContent.setText(gainData.briefContent);
					// Inserts a blank item at index 0 so the row loop below, which starts at index
					// 1, still shows every received entry.
					gainData.gainList.add(0, new TechGainItem());
					if (!ObjectJudge.isNullOrEmpty(gainData.briefContent)) {
						gainmoredetail.setVisibility(View.VISIBLE);
						// The line count is only known after the TextView has been laid out, so
						// the check is posted to run after layout. Example: a brief that wraps to
						// 5 lines is clamped to 3 and keeps the toggle visible, while one that
						// fits in 2 lines hides the toggle.
						this.briefContent.post(new Runnable() {

							@Override
							public void run() {
								int linecount = briefContent.getLineCount();
								if (linecount <= 3) {
									gainmoredetail.setVisibility(View.GONE);
								} else {
									briefContent.setMaxLines(3);
								}
							}
						});
					}// 暂无心得
					else {
						gainmoredetail.setVisibility(View.GONE);
						briefContent.setText("暂无");
					}
				}

				// Clears earlier rows so that a repeat call does not append duplicates.
				gainlist.removeAllViews();
				// Slot 0 is skipped, so at least two items are needed; a list holding only the
				// placeholder builds no rows.
				if (gainData.gainList.size() > 1) {
					for (int i = 1; i < gainData.gainList.size(); i++) {
						TechGainItem item = gainData.gainList.get(i);
						View view = GlobalUtils.getLayoutByResId(this.getApplication(), R.layout.gainitem);
						ImageView gainimage = (ImageView) view.findViewById(R.id.gainimage);
						ImageView pagenumber = (ImageView) view.findViewById(R.id.pagenumber);
						TextView gaincontent = (TextView) view.findViewById(R.id.gaincontent);
						gaincontent.setText(item.Remark);
						ViewGroup.LayoutParams params = gainimage.getLayoutParams();
						params.height = PictureUtil.getHeight(this);
						gainimage.setLayoutParams(params);
						ImageLoader.getInstance().displayImage(item.Photo, gainimage, options);

						// Row index i picks the numeral icon, from 1 giving icon_one up to 6
						// giving icon_six; rows past the sixth pass the bare prefix with no
						// resource id.
						String numberurl = "drawable://";
						if (i == 1)
							numberurl += R.drawable.icon_one;
						else if (i == 2)
							numberurl += R.drawable.icon_two;

						else if (i == 3)
							numberurl += R.drawable.icon_three;

						else if (i == 4)
							numberurl += R.drawable.icon_four;

						else if (i == 5)
							numberurl += R.drawable.icon_five;

						else if (i == 6)
							numberurl += R.drawable.icon_six;

						ImageLoader.getInstance().displayImage(numberurl, pagenumber);
						gainlist.addView(view);
					}
				}
			}
		} catch (Exception ex) {
			LogUnit.getInstance().logexception(ex);
		}
	}

	@Override
	protected void loadDataByClickScreen() {

	}

	@Override
	protected void onRunningForeground() {

	}

	private View.OnClickListener clickevent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backbtnib:
				finish();
				break;
			case R.id.gainmoredetail:
				if (!isShowGainDetail) {
					// 999 lines acts as no practical limit and shows the whole brief; the arrow
					// icon flips to match the state.
					briefContent.setMaxLines(999);
					moregaindetail.setImageResource(R.drawable.ic_up);
					isShowGainDetail = true;
				} else {
					briefContent.setMaxLines(3);
					moregaindetail.setImageResource(R.drawable.ic_down);
					isShowGainDetail = false;
				}

				break;
			}

		}
	};

	/**
	 * Maps gainList positions straight to rows, so position 0 is the first item and gets icon_one.
	 * Position 0 also fills the brief title and content when briefTitle is not empty. convertView
	 * is reused through the ViewHolder tag.
	 */
	private class GainAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return gainData.gainList.size();
		}

		@Override
		public Object getItem(int position) {

			return gainData.gainList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TechGainItem item = gainData.gainList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = GlobalUtils.getLayoutByResId(getApplication(), R.layout.gainitem);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == 0 && !ObjectJudge.isNullOrEmpty(gainData.briefTitle)) {
				holder.brieftitle.setText(gainData.briefTitle);
				holder.briefContent.setText(gainData.briefContent);
			}
			holder.gaincontent.setText(item.Remark);
			ImageLoader.getInstance().displayImage(item.Photo, holder.gainimage, options);

			String numberurl = "drawable://";
			if (position == 0)
				numberurl += R.drawable.icon_one;
			else if (position == 1)
				numberurl += R.drawable.icon_two;

			else if (position == 2)
				numberurl += R.drawable.icon_three;

			else if (position == 3)
				numberurl += R.drawable.icon_four;

			else if (position == 4)
				numberurl += R.drawable.icon_five;

			else if (position == 5)
				numberurl += R.drawable.icon_six;

			ImageLoader.getInstance().displayImage(numberurl, holder.pagenumber);

			return convertView;
		}

	}

	/**
	 * Keeps the subviews of one gainitem layout so that a recycled row does not search for them
	 * again.
	 */
	private class ViewHolder {
		public ImageView gainimage = null;
		public ImageView pagenumber = null;
		public TextView gaincontent = null;

		/**
		 * 心得
		 * */
		public TextView brieftitle = null;
		public TextView briefContent = null;

		public ViewHolder(View view) {
			gainimage = (ImageView) view.findViewById(R.id.gainimage);
			pagenumber = (ImageView) view.findViewById(R.id.pagenumber);
			gaincontent = (TextView) view.findViewById(R.id.gaincontent);
			brieftitle = (TextView) view.findViewById(R.id.brieftitle);
			briefContent = (TextView) view.findViewById(R.id.briefContent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This screen reports the page name "GainShow" to analytics; onPause must end the same
		// name.
		MobclickAgent.onPageStart("GainShow");
		MobclickAgent.onResume(this);
		// A user ID of 0 is treated as not logged in, so the user is logged out with the
		// SetLoginOut value.
		if (this.currapp.FULR.UserInfo.ID==0) {
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue());
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GainShow");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addCurrActivity in onCreate.
		removeActivity(this);
	}
}
