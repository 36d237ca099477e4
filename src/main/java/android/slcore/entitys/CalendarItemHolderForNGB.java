/*
 * Holder for one calendar cell's views, plus a DateItemEntity that starts as a fresh default
 * instance rather than null.
 */
package android.slcore.entitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarItemHolderForNGB {
	/**
	 * 子项容器
	 */
	public View ItemContainer=null;
	
	/**
	 * 日历
	 */
	public TextView CalendarText=null;
	/**
	 * 标记（生长轨迹）
	 */
	public ImageView CalendarMark=null;
	
	/**
	 * 当天的所有课程容器
	 */
	public LinearLayout CourseNumsContainer=null;
	/**
	 * 日期项实体对象
	 */
	public DateItemEntity DIE=new DateItemEntity();
}
