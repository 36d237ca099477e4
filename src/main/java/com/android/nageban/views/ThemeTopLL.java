/*
 * A LinearLayout whose every constructor sets the fixed theme colour RGB(0xff,0x63,0x7d) as its
 * background. Because the colour is set after the super call, it replaces any background given in
 * XML attributes.
 */
package com.android.nageban.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ThemeTopLL extends LinearLayout{

	public ThemeTopLL(Context context) {
		super(context);	
		this.setBackgroundColor(Color.rgb(0xff,0x63,0x7d));
	}

	public ThemeTopLL(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(Color.rgb(0xff,0x63,0x7d));
	}

	public ThemeTopLL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setBackgroundColor(Color.rgb(0xff,0x63,0x7d));
	}
}
