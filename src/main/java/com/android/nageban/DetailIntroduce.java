/*
 * Shows a detail page inside a WebView. onCreate inflates the layout, registers the activity with
 * the base class and runs init. init reads a URL and an optional title from the launching intent's
 * extras, then hands a WebViewEntity (container, font size, progress bar and web view ids) to
 * wvload. The back image button finishes the activity. Resume and pause report page start and end
 * to MobclickAgent under "DetailIntroduce", and onDestroy unregisters the activity.
 */
package com.android.nageban;

import android.os.Bundle;
import android.slcore.BaseActivity;
import android.slcore.LoadDataWithWebView;
import android.slcore.ObjectJudge;
import android.slcore.entitys.WebViewEntity;
import android.slcore.enums.FontSizeEnum;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.utils.LogUnit;
import com.umeng.analytics.MobclickAgent;

public class DetailIntroduce extends BaseActivity
{
	private String url = "";
	private ImageView backbtnib = null ;
	private LinearLayout detailcontainer = null;
	private MAApplication currapp = null ;
	/**
	 * The overrideUrlLoading hook is given an empty body, so this screen adds no handling of its
	 * own when the page navigates.
	 */
	private LoadDataWithWebView wvload = new LoadDataWithWebView(){
		@Override
		protected void overrideUrlLoading(WebView view, String url)
        {
        }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.detailintroduce); 
		addCurrActivity(this);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init()
	{
		try
		{
			currapp = (MAApplication) getApplication();
			backbtnib = (ImageView)findViewById(R.id.backbtnib);
			backbtnib.setOnClickListener(clickevent);
			detailcontainer = (LinearLayout) findViewById(R.id.detailcontainer);
			// If the intent carries no extras, url stays "" and the title view keeps its layout
			// text, so the page load below is skipped.
			Bundle _bundle = getIntent().getExtras();
			if (_bundle != null)
			{
				url = _bundle.getString("39d25b1ebecd4b51a5e7e2a88470fbed");
				String title =  _bundle.getString("DetailTitleKey");
				if(!ObjectJudge.isNullOrEmpty(title)){
					TextView detailintrotitletv = (TextView) findViewById(R.id.detailintrotitletv);
					detailintrotitletv.setText(title);					
				}
			}
			
			WebViewEntity wventity = new WebViewEntity();
			wventity.context = this;
			wventity.container = detailcontainer;
			wventity.fontsize = FontSizeEnum.NORMAL;
			wventity.progressbarId = R.id.webloadprogressbar ;
			wventity.webviewId = R.id.wvdisplayer ;
			
			// A page is only loaded when a URL arrived; with an empty or missing URL the container
			// is left without a page.
			if(!ObjectJudge.isNullOrEmpty(url))
			{
				wventity.url = url ;
				wvload.loadUrl(wventity);
			}
		}
		catch(Exception e)
		{
			// Any exception during view lookup or setup is logged and swallowed, so the screen
			// still opens, possibly blank.
			LogUnit.getInstance().logexception(e);
		}
	}
	
	/**
	 * 界面单击事件
	 */
	private View.OnClickListener clickevent = new View.OnClickListener()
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

	@Override
	protected void loadDataByClickScreen()
	{

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("DetailIntroduce");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("DetailIntroduce");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		removeActivity(this);
	}

	@Override
	protected void onRunningForeground()
	{
		
	}
	
	
}
