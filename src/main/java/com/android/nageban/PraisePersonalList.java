/*
 * Shows who praised a record. The activity reads a JSON-encoded PraiseMemberInitEntity from its
 * intent extras and puts the number of its Parises into the title. An inner BaseAdapter then lists
 * each entry's photo and user name. Rows are recycled through a view holder kept in the row's tag,
 * and photos are loaded by the shared ImageLoader with rounded corners and a default portrait. The
 * activity registers itself on create and removes itself on destroy, logs page start and end to
 * Umeng, and calls the logout helper on resume when the current user ID is 0.
 */
package com.android.nageban;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.slcore.BaseActivity;
import android.slcore.GlobalUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enties.GrowRecordPariseEntity;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.passparam.enties.PraiseMemberInitEntity;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 点赞列表
 */
public class PraisePersonalList extends BaseActivity
{
	/**
	 * Starts as a default entity and is replaced only when intent extras exist; the adapter reads
	 * its Parises list directly on every call.
	 */
	private PraiseMemberInitEntity pmie = new PraiseMemberInitEntity();
	private PraiseMemberListAdapter pmladapter = null;
	
	// config by imageloader
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	private ImageLoadingListener animateFirstListener = null;
	/**
	 * Image URIs that have already faded in once during this activity's life, so later loads of
	 * the same URI display without the animation.
	 */
	private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	// control
	private ImageView backbtnib = null;
	private TextView praisemembertitletv = null;
	private ListView praisememberslstlv = null;
	private MAApplication currapp = null;

	private View.OnClickListener clickevent = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.backbtnib:
				finish();
				break;
			}
		}
	};

	/**
	 * Sets the layout and registers the activity before init() looks up views, and calls the base
	 * onCreate last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.praisepersonallist);
		addCurrActivity(this);
		currapp = (MAApplication) getApplication();
		init();
		super.onCreate(savedInstanceState);
	}

	private void init()
	{
		try
		{
			backbtnib = (ImageView) findViewById(R.id.backbtnib);
			backbtnib.setOnClickListener(clickevent);

			praisemembertitletv = (TextView) findViewById(R.id.praisemembertitletv);
			praisememberslstlv = (ListView) findViewById(R.id.praisememberslstlv);
			
			Bundle _bundle = getIntent().getExtras();
			// Without extras no adapter is set, so the list stays empty and the title keeps its
			// layout text.
			if (_bundle != null)
			{
				String pmiejson = _bundle.getString("4f4333d184674ea09765ba589ea12c3d");
				pmie = BaseGsonEntity.FromJson(pmiejson, PraiseMemberInitEntity.class);

				// The format string is filled with the number of praise entries; three entries put
				// 3 into the title.
				String title = getString(R.string.praisememberlist_title_format);
				title = String.format(title, pmie.Parises.size());
				praisemembertitletv.setText(title);

				pmladapter = new PraiseMemberListAdapter();
				praisememberslstlv.setAdapter(pmladapter);
			}

			// config by imageloader
			imageLoader = ImageLoader.getInstance();
			// Rounded corners of radius 5 with memory and disc caching; portrait_def covers the
			// wait, an empty URI and a failed load.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.portrait_def)
					.showImageForEmptyUri(R.drawable.portrait_def)
					.showImageOnFail(R.drawable.portrait_def)
					.cacheInMemory().cacheOnDisc()
					.displayer(new RoundedBitmapDisplayer(5)).build();

			animateFirstListener = new AnimateFirstDisplayListener();
		}
		catch (Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
	}

	@Override
	protected void loadDataByClickScreen()
	{

	}

	/**
	 * 定义listview数据源adapter
	 */
	private class PraiseMemberListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Count and positions come straight from pmie.Parises, so that list must be non-null
			// once the adapter is attached.
			return pmie.Parises.size();
		}

		@Override
		public Object getItem(int position)
		{
			return pmie.Parises.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is the praising user's UserId.
			return pmie.Parises.get(position).UserId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View _result = null;
			try
			{
				_result = this.buildListItem(position, convertView);
			}
			catch (Exception e)
			{
			}

			return _result;
		}

		/**
		 * A new row is inflated and its holder stored as the tag only when no recycled view is
		 * given; otherwise the stored holder is reused, and photo and name are rebound for this
		 * position either way.
		 */
		private View buildListItem(int position, View convertView)
		{
			View _result = convertView;
			PraiseMemberViewHodler hodler = null;
			if (_result == null)
			{
				hodler = new PraiseMemberViewHodler();

				_result = GlobalUtils.getLayoutByResId(PraisePersonalList.this,R.layout.praisepersonallistitem);
				hodler.userheadiv = (ImageView) _result.findViewById(R.id.userheadiv);
				hodler.usernametv = (TextView) _result.findViewById(R.id.usernametv);
				_result.setTag(hodler);
			}
			else
			{
				hodler = (PraiseMemberViewHodler) _result.getTag();
			}

			GrowRecordPariseEntity entity = pmie.Parises.get(position);
			imageLoader.displayImage(entity.Photo, hodler.userheadiv,options, animateFirstListener);
			hodler.usernametv.setText(entity.UserName);

			return _result;
		}

		private class PraiseMemberViewHodler
		{
			public ImageView userheadiv = null;
			public TextView usernametv = null;
		}
	}

	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{
		/**
		 * The 500 ms fade-in runs only the first time a URI finishes loading with a bitmap; null
		 * bitmaps and repeated URIs are shown without animation.
		 */
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				try
				{
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay)
					{
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
				catch (Exception ex)
				{
					LogUnit.getInstance().logexception(ex);
				}
			}
		}
	}

	@Override
	protected void onRunningForeground()
	{

	}

	@Override
	protected void onResume()
	{
		// statistics by Umeng
		super.onResume();
		MobclickAgent.onPageStart("PraisePersonalList");
		MobclickAgent.onResume(this);

		// 判断是否被注销
		if (currapp.FULR.UserInfo.ID == 0)
		{
			// Reached when the application's current user ID is 0, which this screen treats as
			// signed out.
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause()
	{
		// statistics by Umeng
		super.onPause();
		MobclickAgent.onPageEnd("PraisePersonalList");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		removeActivity(this);
	}
}
