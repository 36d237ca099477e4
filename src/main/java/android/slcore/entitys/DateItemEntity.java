/*
 * One calendar day; by default not effective, not today, but a weekday.
 */
package android.slcore.entitys;

/**
 * 日期项实体
 *
 */
public class DateItemEntity {
	public int Year=0;
	public int Month=0;
	public int Day=0;
	/**
	 * 该天是否有效
	 */
	public boolean IsEffectiveOfDay=false;
	/**
	 * 今天
	 */
	public boolean IsToday=false;
	
	/**
	 * 是否工作日
	 */
	public boolean IsWeekDay=true;
}
