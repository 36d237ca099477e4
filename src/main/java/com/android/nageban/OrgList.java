package com.android.nageban;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseActivity;
import android.slcore.GlobalUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enties.OrgEntity;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.passparam.enties.OrgAreaInitData;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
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
 * 机构列表
 * */
public class OrgList extends BaseActivity implements AdapterView.OnItemClickListener 
{
	private ImageView backbtnib=null;
	private ListView orglstlv=null;
	private OrgListAdapter orgadapter=null;
	private MAApplication currapp=null;
	private DisplayImageOptions options=null;
	private ImageLoader imageLoader=null;
	private ImageLoadingListener animateFirstListener=null;
	private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.orglist);
		addCurrActivity(this);
		init();
		super.onCreate(savedInstanceState);
	}
	private void init()
	{
		try
		{
			backbtnib=(ImageView)findViewById(R.id.backbtnib);
			backbtnib.setOnClickListener(clickevent);
			
			orglstlv=(ListView)findViewById(R.id.orglstlv);
			orglstlv.setOnItemClickListener(this);
			currapp=(MAApplication)this.getApplication();
			imageLoader=ImageLoader.getInstance();
			options=new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_orglogo)
			.showImageForEmptyUri(R.drawable.ic_orglogo)
			.showImageOnFail(R.drawable.ic_orglogo)
			.cacheInMemory()
			.cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(5))
			.build();
			animateFirstListener=new AnimateFirstDisplayListener();
			
			// Removing first leaves only this instance's handler registered under the OrgList key,
			// replacing one left by an earlier instance.
			removeHandler(ActivityKeys.OrgList.getValue());
			addHandler(ActivityKeys.OrgList.getValue(), handler);
			
			orgadapter=new OrgListAdapter();
			orglstlv.setAdapter(orgadapter);
		}
		catch(Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
	}

	private class OrgListItemViewHodler
	{
		public ImageView orgimageiv=null;
		public TextView orgnametv=null;
	}
	/**
	 * The adapter reads currapp.FULR.Orgs directly, so a change to that list shows only after
	 * notifyDataSetChanged.
	 */
	private class OrgListAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return currapp.FULR.Orgs.size();
		}

		@Override
		public Object getItem(int position)
		{
			return currapp.FULR.Orgs.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return currapp.FULR.Orgs.get(position).ID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try
			{
				OrgListItemViewHodler hodler=null;
				if(convertView==null)
				{
					hodler=new OrgListItemViewHodler();
					convertView = GlobalUtils.getLayoutByResId(OrgList.this, R.layout.orglistitem);
					hodler.orgimageiv = (ImageView) convertView.findViewById(R.id.orgimageiv);
					hodler.orgnametv=(TextView)convertView.findViewById(R.id.orgnametv);
					convertView.setTag(hodler);
				}
				else
				{
					hodler=(OrgListItemViewHodler)convertView.getTag();
				}
				OrgEntity entity=currapp.FULR.Orgs.get(position);
				// A missing URI, a failed load and the wait before loading all show ic_orglogo.
				imageLoader.displayImage(entity.Photo, hodler.orgimageiv, options,animateFirstListener);
				hodler.orgnametv.setText(entity.Name);
			}
			catch(Exception e)
			{
				LogUnit.getInstance().logexception(e);
			}
			// On an exception the row is returned as it stands, which may be null if inflation
			// failed.
			return convertView;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			OrgEntity item=currapp.FULR.Orgs.get(position);
			OrgAreaInitData oaid=new OrgAreaInitData();
			oaid.AreaId=item.AreaID;
			oaid.OrgName=item.Name;
			Intent intent = new Intent();
			// The receiving activity must read the same extra key to get the JSON.
			intent.putExtra("03d9fa4604cc47c38b6b4d3f19278ffa", BaseGsonEntity.ToJson(oaid));
			intent.setClass(OrgList.this, OrgAreaDetail.class);
			startActivity(intent);
		}
		catch(Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
	}
	
	private android.view.View.OnClickListener clickevent=new android.view.View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.backbtnib:
					finish();
					break;
				default:
					break;
			}
			
		}
	};
	
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				try
				{
					ImageView imageView = (ImageView) view;
					// An image fades in only the first time its URI is shown. displayedImages
					// grows by one entry per distinct URI.
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay)
					{
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				} 
				catch(Exception ex)
				{
					LogUnit.getInstance().logexception(ex);
				}
			}
		}
	}
	@Override
	protected void loadDataByClickScreen()
	{
		
	}

	@Override
	protected void onRunningForeground()
	{
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
        MobclickAgent.onPageStart("OrgList"); // 统计页面
        MobclickAgent.onResume(this);          // 统计时长
        // ID 0 is treated as no logged-in user, so the session is logged out.
        if(currapp.FULR.UserInfo.ID==0)
        {
        	PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
        	return;
        }
	}
	@Override
	protected void onPause()
	{
		super.onPause();
        MobclickAgent.onPageEnd("OrgList");
        MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		removeActivity(this);
	}
	
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
				// Messages sent to the OrgList key with this code redraw the list from Orgs.
				case MessageWhat.REFRESH_ORGLIST:
					orgadapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};
}
