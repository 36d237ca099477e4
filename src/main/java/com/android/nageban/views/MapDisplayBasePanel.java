/*
 * A full-screen, focusable popup that shows the mapdisplaybasepanel layout over a translucent
 * background. Lifting a touch anywhere above the top edge of the popcontainerll container
 * dismisses the popup.
 */
package com.android.nageban.views;

import android.content.Context;
import android.slcore.GlobalUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.nageban.R;

public class MapDisplayBasePanel extends PopupWindow {

	private View popview = null;

	public MapDisplayBasePanel(Context context) {
		super(context);
		this.popview = GlobalUtils.getLayoutByResId(context, 
				R.layout.mapdisplaybasepanel);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(popview);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.mapdisplaypanelpopup);

		// Alpha 80 out of 255 lets the screen below show through the background.
		this.getBackground().setAlpha(80);

		// 点击内容区域以上的部分时关闭弹窗
		popview.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The container's top is read on each touch, so layout changes are taken into
				// account.
				int height = popview.findViewById(R.id.popcontainerll).getTop();

				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				// Returning true consumes every touch, including ones on the container.
				return true;
			}
		});
	}
	
}
