/*
 * Builds a paged view with a dot indicator from the list of views given to setViewList. That call
 * inflates the "dotviewpanel" layout into the given container, replacing the layout from any
 * earlier call. bindView then fills the layout's dot container with one ImageView per view, with
 * the first dot showing the selected image. bindView also wraps the settings in a DotViewEntity
 * and an anonymous DotView whose itemChange forwards to the subclass's instanceItem, so page
 * changes reach the subclass by position.
 */
package android.slcore;

import android.app.Activity;
import android.content.Context;
import android.slcore.entitys.DotViewEntity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public abstract class DotViewPanel {

	private ArrayList<View> currViews = null;
	private Activity curractivity = null;
	private LinearLayout currcontainer = null;
	/**
	 * Created by bindView only when the list is non-empty. While it is null, setCurrtItem does
	 * nothing and getCurrItemIndex returns -1.
	 */
	private DotView dv = null;
	private int currdotviewpagerid = 0;
	private int currdotviewcontainerid = 0;
	private int currnormaldotresid = 0;
	private int currseldotresid = 0;
	private View currpanelview = null;
	
	public DotViewPanel(Activity activity,LinearLayout container,int dotviewpagerid,int dotviewcontainerid,int normaldotresid,int seldotresid){
		curractivity = activity;
		currcontainer = container;
		currdotviewpagerid = dotviewpagerid;
		currdotviewcontainerid = dotviewcontainerid;
		currnormaldotresid = normaldotresid;
		currseldotresid = seldotresid;
	}

	private void bindView() {
		try {
			DotViewEntity entity = new DotViewEntity();
			entity.curractivity = curractivity;
			entity.currviewpagerid = currdotviewpagerid;
			entity.mainContainer = currcontainer;
			entity.normaldotresid = currnormaldotresid;
			entity.selectdotresid = currseldotresid;

			// The dot container is searched inside the panel layout just added to currcontainer.
			LinearLayout dotcontainer = (LinearLayout) currcontainer
					.findViewById(currdotviewcontainerid);
			// A null or empty list skips binding, so dv keeps any instance from an earlier call.
			if (!ObjectJudge.isNullOrEmpty(currViews)) {
				int[] ids = new int[currViews.size()];
				for (int i = 0; i < currViews.size(); i++) {
					// Each dot gets a random id from a UUID hash. The same array goes into the
					// entity so that DotView can find the dots again by id.
					ids[i] = GlobalUtils.getHashCodeByUUID();
					dotcontainer
							.addView(tabitemview(curractivity, ids[i], i == 0));
				}

				entity.tabids = ids;
				entity.viewList = currViews;
				dv = new DotView(entity) {

					@Override
					protected void itemChange(int position) {
						instanceItem(position);
					}
				};
				dv.bindTabItems();
			}
		} catch (Exception ex) {
			Log.e("DotViewPanel.bindView", "绑定点视图异常" + ex);
		}
	}

	protected abstract void instanceItem(int position);

	private ImageView tabitemview(Context context, int tabid, Boolean isSelItem) {
		try {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A right margin of 14 pixels spaces the dots in the row.
			param.setMargins(0, 0, 14, 0);

			ImageView view = new ImageView(context);
			view.setId(tabid);
			view.setScaleType(ImageView.ScaleType.MATRIX);
			if (isSelItem) {
				view.setImageResource(currseldotresid);
			} else {
				view.setImageResource(currnormaldotresid);
			}
			view.setLayoutParams(param);

			return view;
		} catch (Exception ex) {
			Log.e("DotViewPanel.tabitemview", "创建点视图tab项异常" + ex);
		}

		// Reached only after an exception has been logged.
		return null;
	}
	
	/**
	 * The list is stored even when the activity or container is missing, but nothing is bound
	 * then. Each bound call replaces the layout inflated by the previous call in the container.
	 */
	public void setViewList(ArrayList<View> list)
	{
		currViews = list;
		
		if (curractivity == null
				|| currcontainer == null)
		{
			return;
		}
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		if (currpanelview != null)
		{
			currcontainer.removeView(currpanelview);
		}
		currpanelview = GlobalUtils.getLayoutResByName(
				curractivity, "dotviewpanel");
		currcontainer.addView(currpanelview, param);
		
		bindView();
	}
	
	/*
	 * 设置选中索引项
	 */
	public void setCurrtItem(int itemidx){
		if (dv != null)
		{
			dv.setCurrtItem(itemidx);
		}
	}
	
	/*
	 * 获取选中索引项
	 */
	public int getCurrItemIndex(){
		// -1 means no pages have been bound yet.
		return (dv == null) ? -1 : dv.getCurrItemIndex();
	}
}
