/*
 * Tabbed ViewPager configuration. It holds the host activity and pager id, and arrays of tab,
 * image, icon and text ids. It also holds highlight and background resources, the activity entries
 * for tabs, and the main activity's bundle. Flags cover icons, kept view state and text color
 * switching.
 */
package android.slcore.entitys;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

public class TabPagerEntity {
	/**
	 * 当前活动视图
	 */
	public Activity curractivity=null;
	/**
	 * 标记页码id(viewpager)
	 */
	public int currviewpagerid=0;
	/**
	 * 切换视图id集合
	 */
	public Integer[] tabids=null;
	/**
	 * 切换图片id
	 */
	public int[] tabimgids=null;
	
	/**
	 * 切换按下图片
	 */
	public int[] pressediconids=null;
	
	/**
	 * Normal-state icon ids, counterpart to pressediconids above.
	 */
	public int[] normaliconids=null;
	/**
	 * 切换文本id
	 */
	public int[] tabtvids=null;
	/**
	 * 当前高亮background
	 */
	public int currtablightimgid=0;
	/**
	 * 选中的Tab页是否有图片
	 */
	public Boolean IsTileWithLightImg=false;
	/**
	 * 访问对象
	 */
	public List<ActivityRelationEntity> activityobjs=null;
	/**
	 * tabid里具体的viewId
	 */
	public int tabitemcontainerid=0;
	/**
	 * 当前界面传送bunle
	 */
	public Bundle currmainactivitybundle=null;
	/**
	 * TabItem是否有图片
	 */
	public Boolean IsHasIconInTabs=true;
	
	/**
	 * 选中Item背景色
	 */
	public int SelectedItemBackgroupResId=0;
	
	/**
	 * 默认背景色
	 */
	public int DefaultItemBackgroundResId=0;
	/**
	 * 视图是否保留状态
	 */
	public Boolean IskeepViewState=false;
	
	/**
	 * 切换是否切换字体颜色
	 */
	public Boolean IsChangeTabTextColorForSwitch=false;
	
	/**
	 * Text color resource ids for normal and pressed tabs; both zero until set.
	 */
	public int TabTextNormalColorResId=0;
	
	public int TabTextPressColorResId=0;
}
