/*
 * Maps a 24-hour clock hour to a day period, and formats the current time, through a lazily
 * created shared instance.
 */
package android.slcore.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 * 
 */
public class DateUtils {
	
	private static DateUtils dateutils=null;
	
	public static DateUtils getInstance(){
		if(dateutils==null)
			dateutils=new DateUtils();
		return dateutils;
	}
	
	/**
	 * 获取当前时间状态
	 * @param hour 24小时制的时间
	 * @return
	 */
	public DayPeriodOfTimeEnum getDayPeriodOfTime(int hour){
		DayPeriodOfTimeEnum dptenum=DayPeriodOfTimeEnum.normal;
		
		// Tested in order: 7–8 morning, 9–12 am, 13–18 pm, 19–23 night, 0–6 beforedawn. Negative
		// hours and 24 or above fall through and stay normal.
		if (hour > 6 && hour <= 8)
			dptenum=DayPeriodOfTimeEnum.morning;
		else if (hour > 8 && hour <= 12)
			dptenum=DayPeriodOfTimeEnum.am;
		else if (hour > 12 && hour <= 18)
			dptenum=DayPeriodOfTimeEnum.pm;
		else if (hour > 18  && hour < 24)
			dptenum=DayPeriodOfTimeEnum.night;
		else if ((hour > 24 || hour >= 0) && hour <= 6)
			dptenum=DayPeriodOfTimeEnum.beforedawn;
		
		return dptenum;
	}
	
	/**
	 * 获取当前时间
	 * @return
	 */
	public String getLocalTimeString(){
		// Same pattern DateConvert tries first, so this output parses back through ConvertToDate.
		SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");

		return sDate.format(new Date());
	}
}
