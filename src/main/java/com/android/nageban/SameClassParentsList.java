/*
 * Shows the parents of each of the user's classes as a list with pinned class-name headers, built
 * from a JSON payload in the launching intent. init parses that payload into QSCPInitData and
 * flattens it into two parallel lists: dataheadlist holds one header entity per class, and
 * dataList holds that class's parents at the same index. The inner sectioned adapter reads both
 * lists by section. Tapping a parent row packs that parent's details into a FriendInitData,
 * serializes it into an intent extra and opens the Friend screen. Portraits load through the image
 * loader and fade in only the first time each image address finishes loading.
 */
package com.android.nageban;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.slcore.BaseActivity;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.pinnedheaderlistview.PinnedHeaderListView;
import android.slcore.pinnedheaderlistview.SectionedBaseAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.enties.QuerySameClassParentsClassInfo;
import com.android.nageban.enties.QuerySameClassParentsParent;
import com.android.nageban.enums.FriendSourceEnum;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.passparam.enties.FriendInitData;
import com.android.nageban.passparam.enties.QSCPInitData;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SameClassParentsList extends BaseActivity {

	private ImageView backbtnib = null;
	private PinnedHeaderListView sameclassparentslstlv = null;
	private SameClassParentsAdapter scpadapter = null;
	private QSCPInitData qscpid = new QSCPInitData();
	/**
	 * Kept in lockstep with dataList: index i in both lists is the same class. getSectionCount
	 * reads this list, while getCountForSection and getItemView index dataList, so adding to one
	 * without the other breaks the sections.
	 */
	private List<QuerySameClassParentsParent> dataheadlist = new ArrayList<QuerySameClassParentsParent>();
	private List<ArrayList<QuerySameClassParentsParent>> dataList = new ArrayList<ArrayList<QuerySameClassParentsParent>>();
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	private ImageLoadingListener animateFirstListener = null;
	/**
	 * Lives as long as the activity, so a portrait that has faded in once shows without animation
	 * when its row is recycled or scrolled back into view.
	 */
	private List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());// 已显示过动画的图片地址
	private MAApplication currapp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first because init looks up views by id right away.
		setContentView(R.layout.sameclassparentslist);

		addCurrActivity(this);
		// Also registers under the name "SameClassParentsList"; onDestroy removes and destroys by
		// that same string, so the names must match.
		addCurrActivity("SameClassParentsList", this);
		currapp = (MAApplication) getApplication();
		// 初始化本地数据
		this.init();

		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化本地数据
	 */
	private void init() {
		try {
			backbtnib = (ImageView) findViewById(R.id.backbtnib);
			backbtnib.setOnClickListener(clickevent);

			sameclassparentslstlv = (PinnedHeaderListView) findViewById(R.id.sameclassparentslstlv);
			scpadapter = new SameClassParentsAdapter();

			imageLoader = ImageLoader.getInstance();

			// Loading, empty-URI and failure states all show the default portrait. Images are
			// cached in memory and on disc and drawn with 5-pixel rounded corners.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.portrait_def)
					.showImageForEmptyUri(R.drawable.portrait_def)
					.showImageOnFail(R.drawable.portrait_def).cacheInMemory()
					.cacheOnDisc().displayer(new RoundedBitmapDisplayer(5))
					.build();

			animateFirstListener = new AnimateFirstDisplayListener();

			// Without extras the adapter is never attached and the list stays blank.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String qscpjson = bundle
						.getString("af38d579bc714ed380968eb999bcf779");
				qscpid = BaseGsonEntity
						.FromJson(qscpjson, QSCPInitData.class);

				// A null or empty class list leaves both lists empty, so the adapter below reports
				// zero sections.
				if (!ObjectJudge.isNullOrEmpty(qscpid.Classes)) {
					for (int i = 0; i < qscpid.Classes.size(); i++) {
						QuerySameClassParentsClassInfo item = qscpid.Classes.get(i);
						// The header reuses the parent type but fills only ClassId and ClassName;
						// getSectionHeaderView reads only ClassName.
						QuerySameClassParentsParent scpp = new QuerySameClassParentsParent();
						scpp.ClassId = item.ClassId;
						scpp.ClassName = item.ClassName;
						dataheadlist.add(scpp);

						// Stores the class's Parents list object itself (the cast makes no copy)
						// at the same index as its header.
						dataList.add((ArrayList<QuerySameClassParentsParent>) item.Parents);
					}
				}
				sameclassparentslstlv.setAdapter(scpadapter);
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	@Override
	protected void onRunningForeground() {

	}

	@Override
	protected void loadDataByClickScreen() {

	}

	private View.OnClickListener clickevent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backbtnib:
				finish();
				break;
			}
		}
	};

	/**
	 * Sections map one-to-one onto classes, and item positions index into that class's parent
	 * list. getItem and getItemId return null and 0, so rows take their data straight from
	 * dataList.
	 */
	private class SameClassParentsAdapter extends SectionedBaseAdapter {

		@Override
		public Object getItem(int section, int position) {
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			return dataheadlist.size();
		}

		@Override
		public int getCountForSection(int section) {
			// Example: class A with 3 parents and class B with 2 give 2 sections; section 1
			// returns 2.
			return dataList.get(section).size();
		}

		@Override
		public View getItemView(final int section, final int position,
				View convertView, ViewGroup parent) {
			View layout = null;

			// Reuses a recycled row when one is given and inflates a new one otherwise. The child
			// views are looked up again on every call.
			if (convertView == null) {
				layout = GlobalUtils.getLayoutByResId(
						SameClassParentsList.this,
						R.layout.sameclassparentslistitem);
			} else {
				layout = convertView;
			}

			LinearLayout scplistitemll = (LinearLayout) layout
					.findViewById(R.id.scplistitemll);
			ImageView friendportraitiv = (ImageView) layout
					.findViewById(R.id.friendportraitiv);
			TextView friendnametv = (TextView) layout
					.findViewById(R.id.friendnametv);
			TextView friendteltv = (TextView) layout
					.findViewById(R.id.friendteltv);

			final QuerySameClassParentsParent entity = dataList.get(section)
					.get(position);

			// A missing photo address falls back to the default portrait through the options'
			// empty-URI setting.
			imageLoader.displayImage(entity.UserInfo.Photo, friendportraitiv,
					options, animateFirstListener);
			friendnametv.setText(entity.UserInfo.Name);
			friendteltv.setText(entity.UserInfo.Mobile);
			// The entity is stored as the row's tag, and the click listener reads it back from the
			// view it receives.
			scplistitemll.setTag(entity);
			scplistitemll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QuerySameClassParentsParent entity = (QuerySameClassParentsParent) v
							.getTag();
					FriendInitData fid = new FriendInitData();
					fid.id = entity.UserInfo.ID;
					fid.UserType = entity.UserInfo.UserType;
					fid.OrgName = entity.UserInfo.OrgName;
					// Sub comes from FirendRef and every other field from UserInfo. FSE records
					// that the friend was reached through the same-class parents list.
					fid.Sub = entity.FirendRef.Sub;
					fid.Name = entity.UserInfo.Name;
					fid.LoginName = entity.UserInfo.LoginName;
					fid.Photo = entity.UserInfo.Photo;
					fid.Mobile = entity.UserInfo.Mobile;
					fid.FSE = FriendSourceEnum.SameClassParents;
					Intent intent = new Intent();
					// The Friend screen receives the details as JSON under this extra key and must
					// read the same key.
					intent.putExtra("233a1c4408004f60a0c2f8fd6ae595f9", BaseGsonEntity.ToJson(fid));
					intent.setClass(getApplicationContext(), Friend.class);
					startActivity(intent);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
			});

			return layout;
		}

		@Override
		public View getSectionHeaderView(final int section, View convertView,
				ViewGroup parent) {
			View layout = null;

			if (convertView == null) {
				layout = GlobalUtils.getLayoutByResId(
						SameClassParentsList.this,
						R.layout.sameclasssparentslistheaderitem);
			} else {
				layout = convertView;
			}

			// The header text is the class name from the header entity at the same section index.
			QuerySameClassParentsParent entity = dataheadlist.get(section);

			TextView headeritem = (TextView) layout
					.findViewById(R.id.headeritem);
			headeritem.setText(entity.ClassName);

			return layout;
		}

	}

	private class SameClassParentsViewHodler {
		public LinearLayout scplistitemll = null;
		public ImageView friendportraitiv = null;
		public TextView friendnametv = null;
		public TextView friendteltv = null;
	}

	/**
	 * 图片加载第一次显示监听器
	 */
	private class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips the animation check entirely.
			if (loadedImage != null) {
				try {
					ImageView imageView = (ImageView) view;
					// The address is recorded only after the 500 ms fade starts, so later
					// completions for the same URI show without animating.
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						// 显示时的动画
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				} catch (Exception e) {
					LogUnit.getInstance().logexception(e);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("SameClassParentsList");
		MobclickAgent.onResume(this);

		// On every resume, a current user ID of 0 triggers a logout through PublicObject.
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SameClassParentsList");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in onCreate, the one by instance and the one by name.
		removeActivity(this);
		destroyedActivitys("SameClassParentsList");
		removeActivitys("SameClassParentsList");
	}
}
