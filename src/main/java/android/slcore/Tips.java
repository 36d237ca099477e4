/*
 * Shows a small untitled dialog with a message. Its layout, view ids, theme, text and size all
 * come from a TipsEntity. The constructor inflates the layout by name, styles it and sizes the
 * window; setLoadText and setLoadBackground change the message and background afterwards, and
 * touchOtherFinish lets a touch close it.
 */
package android.slcore;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.slcore.entitys.TipsEntity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Tips extends Dialog {
	
	private TipsEntity currtipsentity = null;
	private Boolean touchfinish       = false;
	
	public Tips(){
	    super(null);	
	}
	public Tips(TipsEntity entity) {
		super(entity.context, entity.tipsThemeResId);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(GlobalUtils.getLayoutResIDByName(entity.context,  entity.TipsLayoutName));
		this.currtipsentity = entity;
		LinearLayout container  = (LinearLayout)this.findViewById(entity.tipsContainerId);
		TextView tv = (TextView) findViewById(entity.tipsTextId);
		// Alpha 200 of 255 leaves the background slightly see-through; the container and the text
		// view must both exist in the layout.
		container.getBackground().setAlpha(200);
		tv.setTextColor(Color.WHITE);
		if(!ObjectJudge.isNullOrEmpty(entity.tiptext)) {setLoadText(entity.tiptext);}
		Window win = getWindow();
		if(win == null){return;}
		// Width and height are in dp and scaled by density, so 120 dp at a density of 2.0 becomes
		// 240 pixels. Without a window, attributes or a positive density, the dialog keeps its
		// default size.
		float density = getDensity(entity.context);
		WindowManager.LayoutParams params = win.getAttributes();
		if(params == null || density <= 0){return;}
		params.width = (int) (entity.width * density);
		params.height = (int) (entity.height * density);
		params.gravity = Gravity.CENTER;
		win.setAttributes(params);
	}
	
	private float getDensity(Context context){
		if(context == null){return 0.0f;}
		Resources res = context.getResources();
		DisplayMetrics dms = res.getDisplayMetrics();
		return dms.density;
	}
	
	public void setLoadText(String text){
		TextView tv =(TextView) this.findViewById(this.currtipsentity.tipsTextId);
		if(tv != null){
			 tv.setText(text);
		}
	}
	public void setLoadBackground(int resId){
		LinearLayout container  = (LinearLayout)this.findViewById(this.currtipsentity.tipsContainerId);
		if(container != null){
			container.setBackgroundResource(resId);
		}
	}
	/**
	 * < 触摸空白处关闭Tips
	 * @param isfinish
	 */
	public void touchOtherFinish(Boolean isfinish){
		this.touchfinish = isfinish;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// When enabled, any touch the dialog's views do not consume dismisses it and is reported
		// as handled.
		if(this.touchfinish){this.dismiss();return true;}
		return super.onTouchEvent(event);
	}
}
