/*
 * Shows a swipeable full-screen gallery of image URLs that arrive as a JSON extra. Each page has a
 * toggle that marks its image as selected, and Save returns the selected URLs to the caller. init
 * parses the extra, starts with every URL selected, and wires up the pager adapter and the page
 * listener. The shared sUrl list is read by the adapter whenever it builds a page and is changed
 * by the toggle clicks. The current page and the selection survive recreation through the
 * saved-state bundle, which is applied after init so that it overrides init's defaults.
 */
package com.android.nageban;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.slcore.BaseActivity;
import android.slcore.ConvertUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.passparam.enties.AddGrowupShowImageInitData;
import com.android.nageban.utils.PublicObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddGrowupShowImage extends BaseActivity {

	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String STATE_SELECTED = "STATE_SELECTED";
	private MAApplication currapp = null;
	private DisplayImageOptions options;
	
	private TextView photonulber = null;
	private ViewPager pager;
	private TextView save = null;
	
	/**
	 * Selected URLs in the order they were picked; after a page is built and its toggle is
	 * clicked, this list decides both the toggle's icon and what Save returns.
	 */
	private ArrayList<String> sUrl = new ArrayList<String>();
	
	private AddGrowupShowImageInitData imgData = null;
	
	/**
	 * One listener is shared by the Save button and the toggle on every page, so each click is
	 * routed by view id.
	 */
	View.OnClickListener clickevert =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageselect:
				ImageView img = (ImageView)v;
				// The toggle's tag is its page position, set in instantiateItem, and it maps back
				// to the URL at the same index.
				String url =imgData.imgUrl.get(ConvertUtils.toInt(v.getTag()));
				if(sUrl.contains(url))
				{
					sUrl.remove(url);
					img.setImageDrawable(getResources().getDrawable(R.drawable.ic_imgselect_off));
				}
				else
				{
					sUrl.add(url);
					img.setImageDrawable(getResources().getDrawable(R.drawable.ic_imgselect));
				}
				
				break;
			case R.id.save:
				Intent intent = new Intent();
				
				// The caller receives the current selection under "imageUrl", which may be empty
				// if every image was deselected.
				intent.putStringArrayListExtra("imageUrl", sUrl);
				setResult(RESULT_OK,intent);
				finish();
				
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addgrowupshowimage);
		addCurrActivity(this);
		currapp = (MAApplication) getApplication();
		// Shows a stub image for empty or failed URIs, caches in memory and on disk, and rounds
		// corners with a radius of 5.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_stub).showImageOnFail(R.drawable.ic_stub).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();
		photonulber = (TextView) findViewById(R.id.photonulber);
		save = (TextView)findViewById(R.id.save);
		save.setOnClickListener(clickevert);
		// init clears sUrl and picks the initial page, so the restored state has to be applied
		// after it or it would be overwritten.
		init();
		// pager is null only when the intent had no extras, and then there is no gallery to
		// restore.
		if (savedInstanceState != null && pager != null) {
			ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_SELECTED);
			if (saved != null) {
				sUrl.clear();
				sUrl.addAll(saved);
			}
			// Falls back to the caller's starting index when no position was saved.
			pager.setCurrentItem(savedInstanceState.getInt(STATE_POSITION, imgData.index));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (pager != null) {
			outState.putInt(STATE_POSITION, pager.getCurrentItem());
		}
		outState.putStringArrayList(STATE_SELECTED, sUrl);
	}
	
	private void init() {
		Bundle bundle = getIntent().getExtras();
		// Clearing first means a second call does not append the URLs twice.
		sUrl.clear();

		if (bundle != null) {
			imgData = BaseGsonEntity.FromJson(bundle.getString("054f44bf38924cc9a10ee5e2cc6907bf"), AddGrowupShowImageInitData.class);
			// Every image starts selected, so Save with no toggling returns the whole list.
			sUrl.addAll(imgData.imgUrl);
			
			// The counter is 1-based; for example, index 2 among 5 images shows "3of5".
			photonulber.setText(String.format("%sof%s", (imgData.index + 1), imgData.imgUrl.size()));

			pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(new ImagePagerAdapter(imgData.imgUrl));
			// The starting page is set after the adapter, because the pager has no pages to select
			// before that.
			pager.setCurrentItem(imgData.index);

			pager.setOnPageChangeListener(listener);
		}
	}

	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
		
		@Override
		public void onPageSelected(int arg0) {
			// The position given here is 0-based, so it is shifted by one to match the label from
			// init.
			photonulber.setText(String.format("%sof%s", (arg0 + 1), imgData.imgUrl.size()));
		}
	};
	
	/**
	 * Pages are built on demand and destroyed when they go off-screen, so each new page reads its
	 * toggle state from sUrl instead of keeping its own.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<String> imgUrl;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<String> imgUrl) {
			
			this.imgUrl = imgUrl;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imgUrl.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// The view is not attached here; it is added to the container explicitly further down,
			// once it is filled in.
			View imageLayout = inflater.inflate(R.layout.addgrowupimageitem, view, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			ImageView imgselect = (ImageView) imageLayout.findViewById(R.id.imageselect);
			
			imgselect.setTag(position);
			imgselect.setOnClickListener(clickevert);
			
			if(sUrl.contains(imgUrl.get(position)))
			{
				imgselect.setImageDrawable(getResources().getDrawable(R.drawable.ic_imgselect));
			}
			else
			{
				imgselect.setImageDrawable(getResources().getDrawable(R.drawable.ic_imgselect_off));
			}
			
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			// The spinner is visible while the image loads and is hidden when loading completes or
			// fails.
			ImageLoader.getInstance().displayImage(imgUrl.get(position), imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
					super.onLoadingFailed(imageUri, view, failReason);
				}
				
			});

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the page view itself, so identity of the view is enough to match
			// them.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is kept; the activity saves the current position on its own.
			return null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddGrowupShowImage"); //统计页面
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
		MobclickAgent.onPageEnd("AddGrowupShowImage"); 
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
