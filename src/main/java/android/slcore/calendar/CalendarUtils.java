/*
 * Lays out a month as a calendar grid of days, optionally showing a Chinese lunar date for each
 * day. getDayNumberOfMonth combines the leap-year, month-length and weekday helpers into a 49-cell
 * list: week headers, then days of the previous, current and next months. When asked, it calls
 * getLunarDate for each cell. getLunarDate uses the LunarCalendar tables and stores the lunar leap
 * month in instance fields, which getDayNumberOfMonth reads afterwards. Subclasses supply
 * todayListener, which is called when a listed day matches the system date.
 */
package android.slcore.calendar;

import android.annotation.SuppressLint;
import android.slcore.entitys.DNOMEntity;
import android.slcore.entitys.DNOMValues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public abstract class CalendarUtils {
	/**
	 * Set by each getLunarDate call: the leap month of the lunar year last converted (0 if none),
	 * and whether the month loop is inside that leap month.
	 */
	private int leapMonth = 0;// 闰月
	private boolean leap = false;

	/*****
	 * @category 是否是闰年
	 * */
	public boolean isLeapYear(int year) {
		// Gregorian rule: century years must divide by 400 and other years by 4, so 1900 gives
		// false and 2000 gives true.
		return (year % 100 == 0 && year % 400 == 0)
				|| (year % 100 != 0 && year % 4 == 0);
	}

	/***
	 * @category 某月有多少天
	 * @param isLeapyear
	 * @param month
	 * @return
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		int daysOfMonth = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysOfMonth = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysOfMonth = 30;
			break;
		case 2:
			if (isLeapyear) {
				daysOfMonth = 29;
			} else {
				daysOfMonth = 28;
			}
		}
		return daysOfMonth;
	}

	/***
	 * @category 某月有有几个星期
	 * @param isLeapyear
	 * @param year
	 * @param month
	 * @return
	 */
	public int getWeeksofMonth(boolean isLeapyear, int year, int month) {
		// 某月有多少天
		int daysOfMonth = getDaysOfMonth(isLeapyear, month);
		// 查询此月第1天是星期几
		int firstDayOfMonth = getWeekdayOfMonth(year, month);
		// 某月有有几个星期
		int weeks = ((daysOfMonth - (7 - firstDayOfMonth + 1)) / 7 + 1)
				+ ((daysOfMonth - (7 - firstDayOfMonth + 1)) % 7 == 0 ? 0 : 1);
		// Weeks counted with Monday as day 1. The first week holds 8 - firstDayOfMonth days and
		// the rest round up by sevens. For example, a 31-day month starting on day 3 leaves 26
		// days, so 26/7+1 = 4, plus 1 for the remainder, gives 5 weeks.
		return weeks;
	}

	/***
	 * @category 某月的1号, 星期几
	 * @param year
	 * @param month
	 * @return
	 */
	public int getWeekdayOfMonth(int year, int month) {
		return getWeekdayOfDate(year, month, 1);
	}

	/***
	 * @category 某月X号, 星期几
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public int getWeekdayOfDate(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting one and mapping 0 to 7 gives
		// Monday=1 through Sunday=7.
		int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (weekDay == 0) {
			weekDay = 7;
		}
		return weekDay;
	}
	
	/***
	 * @category 获取一周的所有天的名称
	 * @return List<String>
	 */
	public List<String> getWeeks() {
		List<String> lst = new ArrayList<String>();
		lst.add("周日");
		lst.add("周一");
		lst.add("周二");
		lst.add("周三");
		lst.add("周四");
		lst.add("周五");
		lst.add("周六");
		
		return lst;
	}
	
	
	/*****
	 * @category  获取农历日期
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public String getLunarDate(int year, int month, int day , Boolean isday) {
		String s = "";
		try{
			final Date baseDate = LunarCalendar.chineseDateFormat.parse("1900年1月31日");
			final String nowadays = String.format("%1$s年%2$s月%3$s日",	year, month, day); 
			// Whole days between the base date and the requested date, at 86400000 ms per day. If
			// either string fails to parse, the catch below returns an empty string.
			int offset = (int) ((LunarCalendar.chineseDateFormat.parse(nowadays).getTime() - baseDate.getTime()) / 86400000L);
			int daysOfYear = 0;
			// 计算农历年
			int iYear = 1900; 
			// Subtracts whole lunar-year lengths until the offset is used up. If it overshoots
			// below zero, it steps back one year and restores that year's days.
			for (iYear = 1900; iYear < 10000 && offset > 0; iYear++) {
				daysOfYear = LunarCalendar.yearDays(iYear);
				offset -= daysOfYear;
			}
			if (offset < 0) {
				offset += daysOfYear;
				iYear--;
			}
			// 计算农历月
			int iMonth = 1;
			int daysOfMonth = 0;
			leapMonth = LunarCalendar.leapMonth(iYear);
			leap = false;
			for (iMonth = 1; iMonth < 13 && offset > 0; iMonth++) {
				// 闰月
				if (leapMonth > 0 && iMonth == (leapMonth + 1) && !leap) {
					// After the leap month's number, the counter is pulled back so the leap month
					// repeats that number with its own length from leapDays.
					--iMonth;
					leap = true;
					daysOfMonth = LunarCalendar.leapDays(iYear);
				} else
					daysOfMonth = LunarCalendar.monthDays(iYear, iMonth);
	
				offset -= daysOfMonth;
				// 解除闰月
				if (leap && iMonth == (leapMonth + 1))
					leap = false;
			}
			// When the days run out exactly at the boundary beside the leap month, the flag and
			// counter are set so that day 1 is numbered correctly, as either the leap month or the
			// regular month.
			if (offset == 0 && leapMonth > 0 && iMonth == leapMonth + 1) {
				if (leap) {
					leap = false;
				} else {
					leap = true;
					--iMonth;
				}
			}
			// A negative offset means the last month overshot, so its days are added back and the
			// counter steps back. The offset plus one is then the day of the month.
			if (offset < 0) {
				offset += daysOfMonth;
				--iMonth;
			}
			// 计算农历天
			int iDay = offset + 1;
			
			if(!isday) {
				for(int i=0; i<LunarCalendar.solarHoliday.length; i++){ 
					String sd = LunarCalendar.solarHoliday[i].split(" ")[0];  
					String s1 = LunarCalendar.solarHoliday[i].split(" ")[1];   
					String smonth_v = iMonth + "";
					String sday_v = iDay + "";
					if(iMonth<10) {
						smonth_v = "0"+iMonth;
					} 
					if(iDay<10) {
						sday_v = "0"+iDay;
					}
					String smd = smonth_v + "" + sday_v; 
					if( sd.trim().equals(smd.trim())) {
		                break;
		            } 
				}
				for(int i=0; i<LunarCalendar.lunarHoliday.length; i++){ 
					String ld = LunarCalendar.lunarHoliday[i].split(" ")[0];  
					String s1 = LunarCalendar.lunarHoliday[i].split(" ")[1];   
					String lmonth_v = iMonth + "";
					String lday_v = iDay + "";
					if(iMonth<10) {
						lmonth_v = "0"+iMonth;
					} 
					if(iDay<10) {
						lday_v = "0"+iDay;
					}
					String lmd = lmonth_v + "" + lday_v; 
					if(ld.trim().equals(lmd.trim())) {
		                break;
		            } 
				}
			} 
			
			// The first day of a lunar month shows the month name, e.g. month 3 reads
			// chineseNumber[2] plus 月.
			if(iDay == 1) return LunarCalendar.chineseNumber[iMonth-1] + "月";
			s = LunarCalendar.getChinaDayString(iDay);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		 
		return s;
	}
	
	/***
	 * @category 判断系统日期是否与过来的参数日期相同
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public boolean isMatchDate(int year, int month, int day) {
		// M and d print without leading zeros, so 3 appears as 3 and not 03, and matches
		// String.valueOf of the argument.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d"); 
		String sysDate = sdf.format(new Date());
		String sysyear = sysDate.split("-")[0]; 
		String sysmonth = sysDate.split("-")[1]; 
		String sysday = sysDate.split("-")[2];  
		if(sysyear.equals(String.valueOf(year)) &&
		   sysmonth.equals(String.valueOf(month)) &&
		   sysday.equals(String.valueOf(day)) ) { 
			return true;
		}
		return false;
	}

	/*****
	 * @param year
	 * @param month
	 * @param isshowlunarcalendar 是否显示农历
	 * @param isshowanimals 是否显示生肖
	 * @param isshowcyclical 是否显示天干地支
	 * @return  DNOMEntity = {DNOMValueList = List<DNOMValues>} 
	 * */
	public DNOMEntity getDayNumberOfMonth(int year, int month, boolean isshowlunarcalendar, boolean isshowanimals, boolean isshowcyclical) { 
		DNOMEntity ent = new DNOMEntity();
		List<DNOMValues> lst = new ArrayList<DNOMValues>(); 
		List<String> weeklst = getWeeks();
		// 不是星期中的第一个，就减这么大
		int dutofday =1; 
		int j = 1;
		String lunarDay = "";
		Boolean isleapyear = isLeapYear(year);
		// 获取月中第一天的星期
		int oneDayOfWeek = getWeekdayOfMonth(year, month); 
		// 本月天数
		int daysOfMonth = getDaysOfMonth(isleapyear, month); 
		// 上月天数
		int lastDaysOfMonth = 0;
		// The previous month's length. For January it is December of the prior year, using that
		// year's leap status.
		if(month > 1) lastDaysOfMonth = getDaysOfMonth(isleapyear, month-1);
		else {
			Boolean tempisleapyear = isLeapYear(year-1);
			lastDaysOfMonth = getDaysOfMonth(tempisleapyear, 12);
		}

		int tempWeek = getWeeksofMonth(isleapyear, year, month);
		int i = (tempWeek + 1) * 7;

		// 固定 7 行：星期标题 + 6 周
		for (int i2 = 0; i2 < 49; i2++) {
			// Cells 0 to 6 hold only week names. Cells 7 to 48 hold 42 days. The variable j
			// numbers the next-month days from 1.
			if(i2 < 7) { 
				 DNOMValues dv = new DNOMValues();
				 dv.week = weeklst.get(i2);			 
				 lst.add(dv);
			} else {
				// i2 - oneDayOfWeek：清除上个月剩下的天数
				if (i2 < oneDayOfWeek + 7 - dutofday) { // 上月
					// Day 1 sits in cell oneDayOfWeek + 6, and earlier cells count back through
					// the previous month. With oneDayOfWeek 3 and a 31-day previous month, temp =
					// 31 - 3 - 5 = 23, so cells 7 and 8 hold days 30 and 31.
					int temp = (lastDaysOfMonth - oneDayOfWeek + 1) - 7 + dutofday;
					if(isshowlunarcalendar) {
						lunarDay = getLunarDate(year, month - 1, temp + i2, false); 
					}
					DNOMValues dv = new DNOMValues(); 
					if(month > 1) {
						dv.year = year; dv.month = month - 1;
					}else { 
						dv.year = year - 1; dv.month = 12;
					}
					dv.day = temp + i2; dv.lunar = lunarDay; dv.dayofweek = i2 % 7;
					lst.add(dv);
				} else if (i2 < (daysOfMonth + oneDayOfWeek + 7 - dutofday)) { // 当月
					if(isshowlunarcalendar) {
						lunarDay = getLunarDate(year, month, i2 - oneDayOfWeek + 1 - 7 + dutofday, false);
					}
					if(isshowanimals) {
						ent.AnimalsOfYear = LunarCalendar.animalsYear(year);   
					}
					if(isshowcyclical) {
						// leapMonth keeps whatever the most recent getLunarDate call stored, so it
						// reflects the lunar year only when isshowlunarcalendar is true.
						ent.LeapMonth = leapMonth==0?"":String.valueOf(leapMonth);
						ent.CyclicalOfYear = LunarCalendar.cyclical(year);   
					} 
					DNOMValues dv = new DNOMValues();
					dv.year = year; dv.month = month;
					dv.day = i2 - oneDayOfWeek + 1 - 7 + dutofday; dv.lunar = lunarDay; dv.dayofweek = i2 % 7;
					lst.add(dv);
				} else { // 下月
					if(isshowlunarcalendar) {
						lunarDay = getLunarDate(year, month + 1, j, false);
					} 
				    DNOMValues dv = new DNOMValues();
				    if(month < 12) {
						dv.year = year; dv.month = month + 1;
					}else {
						dv.year = year + 1; dv.month = 1;
					}
					dv.day = j; dv.lunar = lunarDay; dv.dayofweek = i2 % 7;
					lst.add(dv);
					j++;
				}
			} 
		}
		ent.DNOMValueList = lst;
		// Each cell's day is checked against the requested year and month. The first match calls
		// todayListener once with the whole list.
		for(int n=7; n<lst.size(); n++ ) {
			DNOMValues tempdv = lst.get(n);
			if(isMatchDate(year, month, tempdv.day)) {
				todayListener(year, month, tempdv.day, lst);
				break;
			}
		}
		
		return ent;
	} 
	
	/*
	 * @category 当前时期的显示(抽象方法)
	 * */ 
	protected abstract void todayListener(int year, int month, int day, List<DNOMValues> lst) ;
}
