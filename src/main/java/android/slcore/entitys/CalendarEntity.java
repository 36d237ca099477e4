/*
 * Calendar view configuration: the host activity, header and month navigation controls, top date
 * format, and grid height and backgrounds. It includes toggles for lunar, animal and cyclical
 * display. It also keeps a date-item list for the last two weeks and item layout ids.
 */
package android.slcore.entitys;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CalendarEntity {
	/**
	 * 当前活动
	 */
	public Activity CurrActivity=null;
	/**
	 * 日历头部背景资源
	 */
	public int CalendarHeadBg=0;
	/**
	 * 上个月按钮
	 */
	public ImageButton PrevMonthIB=null;
	/**
	 * 下个月按钮
	 */
	public ImageButton NextMonthIB=null;
	/**
	 * 月份文本标题框
	 */
	public TextView CalendarTV=null;
	/**
	 * 顶部文本日期格式
	 */
	public String DateTxtFormatOfTop="";
	/**
	 * 日期表格视图高度
	 */
	public int GridViewHeight=0;
	/**
	 * 日期表格视图背景
	 */
	public int GridViewBg=0;
	/**
	 * 今天的背景
	 */
	public int TodayBg=0;
	/**
	 * 选中的背景
	 */
	public int SelItemBg=0;
	/**
	 * 子项背景
	 */
	public int ItemBg=0;
	/**
	 * 显示农历日历
	 */
	public Boolean IsShowLunarCalendar=false;
	/**
	 * 显示属相
	 */
	public Boolean IsShowAnimals=false;
	/**
	 * 显示历法周期
	 */
	public Boolean IsShowCyclical=false;
	/**
	 * 两周日历日期集合
	 */
	public List<DateItemEntity> DNOMValuesOfTheLastTwoWeeks=new ArrayList<DateItemEntity>();
	/**
	 * 传输布局设置
	 */
	public CalendarItemLayoutParamsForNGB CILPForNGB=new CalendarItemLayoutParamsForNGB();
	
	/**
	 * Non-static inner class, so every instance needs an enclosing CalendarEntity; CILPForNGB
	 * creates one per entity. Holds four item layout and view ids.
	 */
	public class CalendarItemLayoutParamsForNGB{
		/**
		 * 子项布局Id
		 */
		public int ItemLayoutId=0;
		/**
		 * 日期文本Id
		 */
		public int CalendarTextIdOfDay=0;
		/**
		 * 生长轨迹标记Id
		 */
		public int GrowupMarkIdOfDay=0;
		/**
		 * 课程容器Id
		 */
		public int CourseNumsContainerId=0;
	}
}
