/*
 * An activity that shows a swipeable gallery of images. It reads ReviewImageInitData as JSON from
 * an intent extra and builds one ImageView per URL. ImageLoader fills each ImageView, and the
 * views go into a DotViewPanel that opens at disindex. The title reads "n of total" and is
 * refreshed whenever the panel calls instanceItem. Without the extra, only the bare layout is
 * shown.
 */
package com.android.nageban.views;

import android.app.Activity;
import android.os.Bundle;
import android.slcore.DotViewPanel;
import android.slcore.entitys.BaseGsonEntity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.R;
import com.android.nageban.passparam.enties.ReviewImageInitData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ReviewImage extends Activity {

	/**
	 * This default instance stays in use when the intent carries no data.
	 */
	private ReviewImageInitData riid = new ReviewImageInitData();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.reviewimage);
		Bundle _bundle = this.getIntent().getExtras();
		if(_bundle !=null && 
				_bundle.containsKey("b00c64c344c84c97989221a22893750a")) {
			String json = _bundle.getString("b00c64c344c84c97989221a22893750a");
			riid = BaseGsonEntity.FromJson(json, ReviewImageInitData.class);

			TextView imgreviewtitletv = (TextView)this.findViewById(R.id.imgreviewtitletv);
			// disindex is zero-based; for example, disindex 2 with five URLs shows "3 of 5".
			imgreviewtitletv.setText(String.format("%1$d of %2$d",
					riid.disindex + 1,
					riid.Urls.size()));

			LinearLayout reviewimagecontainer = (LinearLayout) this.findViewById(R.id.reviewimagecontainer);

			DotViewPanel dvpanel = new DotViewPanel(this,
					reviewimagecontainer,
					R.id.dotviewpager,
					R.id.dotviewcontainer,
					R.drawable.dark_dot, R.drawable.white_dot) {
				@Override
				protected void instanceItem(int position) {
					TextView imgreviewtitletv = (TextView)ReviewImage.this.findViewById(R.id.imgreviewtitletv);
					imgreviewtitletv.setText(String.format("%1$d of %2$d",
							position + 1,
							riid.Urls.size()));
				}
			};
			ArrayList<View> imgviews = new ArrayList<View>();
			for(String s : riid.Urls) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT
						);
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(param);
				// displayImage loads each image in the background and fills the view when it
				// arrives, so pages can appear empty at first.
				ImageLoader.getInstance().displayImage(s, iv);

				imgviews.add(iv);
			}
			dvpanel.setViewList(imgviews);
			// This is called after setViewList so that the index points at an existing page.
			dvpanel.setCurrtItem(riid.disindex);
		}

		super.onCreate(savedInstanceState);
	}

	/**
	 * Closes the viewer; the single View parameter gives it the signature of a click handler.
	 */
	public void checkImageComplete(View v) {
		this.finish();
	}
    
}
