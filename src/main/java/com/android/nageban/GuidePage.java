/*
 * Runs a two-page image guide before login, unless a stored preference shows it was already
 * completed. init reads the "nageban" preference string; if it is non-empty the activity opens
 * Login and finishes, otherwise it fills the ViewPager with two drawable URIs through the inner
 * adapter. Only the last page shows the welcome area. Clicking it opens Login, finishes this
 * activity and stores "welcome", so the next launch skips the guide. Page start and end are
 * reported to the analytics agent in onResume and onPause.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.slcore.BaseActivity;
import android.slcore.ObjectJudge;
import android.slcore.PreferenceUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuidePage extends BaseActivity {
	DisplayImageOptions options;
	private ViewPager viewpager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.guidepage);
		super.onCreate(savedInstanceState);
		addCurrActivity(this);
		viewpager =(ViewPager) this.findViewById(R.id.viewpager);
		options = new DisplayImageOptions.Builder().build();
		init();
	}
	
	private void init(){
		// Any non-empty stored value counts as having seen the guide, not only the "welcome"
		// string written below.
		if (!ObjectJudge.isNullOrEmpty(PreferenceUtils.getPrefString( getBaseContext(), "nageban", ""))){
			Intent _intent = new Intent(getApplication(), Login.class);
			startActivity(_intent);
			this.finish();
		}else{
			List<String> images = new ArrayList<String>();
			images.add("drawable://"+R.drawable.guide1);
			images.add("drawable://"+R.drawable.guide2);
			viewpager.setAdapter(new GuidePagerAdapter(images));
		}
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
		removeActivity(this);
	}

	private class GuidePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		private List<String> images;

		GuidePagerAdapter(List<String> images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.guidepageitem, view,false);			
			final ImageView imageView = (ImageView)imageLayout.findViewById(R.id.pageguid);
			final LinearLayout welcome = (LinearLayout)imageLayout.findViewById(R.id.welcome);
			// With two images, position 1 is the last page; comparing against getCount keeps the
			// welcome area on the final page if more images are added.
			if(position == (getCount()-1)){
				welcome.setVisibility(View.VISIBLE);
				welcome.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent _intent = new Intent(getApplication(), Login.class);
						startActivity(_intent);
						GuidePage.this.finish();
						PreferenceUtils.setPrefString(getApplicationContext(), "nageban", "welcome");
					}
				});
			}else{
				welcome.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(images.get(position), imageView, options, new SimpleImageLoadingListener(){
				
			});
			// The inflated page root is both added to the container and returned as the key
			// object, which is why isViewFromObject compares the view with the object directly and
			// destroyItem casts the object back to a View to remove it.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
}
