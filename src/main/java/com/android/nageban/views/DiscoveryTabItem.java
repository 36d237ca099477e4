/*
 * A vertical LinearLayout tab holding one centered TextView with dark 16sp text. The title
 * constructor sets wrap-width and fill-height params, a 4dp bottom margin and 10dp side padding.
 * The constructors used for XML inflation add no text view.
 */
package com.android.nageban.views;

import android.content.Context;
import android.graphics.Color;
import android.slcore.GlobalUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DiscoveryTabItem extends LinearLayout {

	public DiscoveryTabItem(Context context,String title,int txtid) {
		super(context);

		LayoutParams param = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT
				);
		// Converts 4dp to pixels for the current display density; the same variable is reused
		// below for the 10dp padding.
		int distance = GlobalUtils.dip2px(context, 4);
		param.setMargins(0, 0, 0, distance);

		this.setLayoutParams(param);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_VERTICAL);

		distance = GlobalUtils.dip2px(context, 10);
		this.setPadding(distance, 0, distance, 0);

		this.addView(this.buildItemText(context,title,txtid));
	}

	public DiscoveryTabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DiscoveryTabItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private TextView buildItemText(Context context,String title,int id) {
		LayoutParams param = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT
				);

		TextView tv = new TextView(context);
		// The caller's id lets code find this title by calling findViewById on the tab.
		tv.setId(id);
		tv.setTextColor(Color.rgb(0x1f, 0x1f, 0x1f));
		// The single-argument setTextSize takes scaled pixels (sp).
		tv.setTextSize(16);
		tv.setText(title);
		tv.setLayoutParams(param);
		tv.setGravity(Gravity.CENTER);

		return tv;
	}
}
