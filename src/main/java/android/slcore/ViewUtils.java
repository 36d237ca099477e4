/*
 * Keeps one lazily created ViewUtils instance and builds views through GlobalUtils layout lookups.
 * setFontMarkView loads the layout named markcontrol and writes the text into the TextView at
 * index 0 of its first child row. It returns null for empty content. loadWaitForView appends a
 * layout, chosen by resource id, sized to fill the given container. Both methods print exceptions
 * instead of throwing them.
 */
package android.slcore;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewUtils {
	private static ViewUtils _viewutils = null;
	public static ViewUtils Instance() {
		if (_viewutils == null) {
			_viewutils = new ViewUtils();
		}
		return _viewutils;
	}
	
	public LinearLayout setFontMarkView(Context context, String content) {
		LinearLayout view = null;
		try {
			if(!ObjectJudge.isNullOrEmpty(content)) {
				// If a later cast fails, the view loaded here is still returned, but without its
				// text.
				view =(LinearLayout) GlobalUtils.getLayoutResByName(context, "markcontrol");
				if(view!=null) {
					LinearLayout fview = (LinearLayout)view.getChildAt(0);
					if(fview!=null) {
						TextView tv = (TextView)fview.getChildAt(0);
						if(tv!=null) {
							tv.setText(content);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}
	
	/**
	 * @category 加载页面等待容器View,如：加载中...的容器View
	 * @param context
	 * @param view
	 * @param viewResId
	 */
	public void loadWaitForView(Context context, LinearLayout view, int viewResId) {
		if(context==null || view==null) return ;
		try {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			view.addView(GlobalUtils.getLayoutByResId(context, viewResId), param);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
