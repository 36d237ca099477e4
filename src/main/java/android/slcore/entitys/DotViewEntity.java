/*
 * Inputs for a dot-indicator pager: activity, pager id, tab ids, views, a container and dot
 * resources. The id array, view list and container start null.
 */
package android.slcore.entitys;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class DotViewEntity {
	
	public Activity curractivity=null;
	/**
	 * 主视图pager id
	 */
	public int currviewpagerid=0;
	/**
	 * 切换视图id集合
	 */
	public int[] tabids=null;
	public ArrayList<View> viewList=null;
	
	public LinearLayout mainContainer=null;
	/**
	 * 普通圆点Id
	 */
	public int normaldotresid=0;
	/**
	 * 选中圆点id
	 */
	public int selectdotresid=0;
}
