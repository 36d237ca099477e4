/*
 * Lunar-calendar helpers for years 1900 to 2049, driven by one packed entry per year in lunarInfo.
 * The year, leap-month and month-length methods index lunarInfo with y - 1900, so a y outside that
 * range throws ArrayIndexOutOfBoundsException. The remaining methods map numbers to Chinese day
 * names, zodiac animals and stem-branch names, and the class also holds fixed holiday tables and a
 * shared GMT date format.
 */
package android.slcore.calendar;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 农历(1900-2049)基础数据与计算
 * lunarInfo 每年一项: 低4位为闰月月份(0表示无闰月);第4-15位依次表示12月到1月的大小
 * (1为大月30天,0为小月29天);第16位表示闰月的大小
 */
public class LunarCalendar {

	private static final long[] lunarInfo = new long[] {
		0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
		0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
		0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
		0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
		0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
		0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5d0, 0x14573, 0x052d0, 0x0a9a8, 0x0e950, 0x06aa0,
		0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
		0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b5a0, 0x195a6,
		0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
		0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
		0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
		0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
		0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
		0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
		0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0
	};

	/**
	 * 农历月份名称(加"月"显示),下标为月份-1
	 */
	public static final String[] chineseNumber = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };

	private static final String[] dayNumber = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private static final String[] Gan = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };

	private static final String[] Zhi = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };

	private static final String[] Animals = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };

	/**
	 * 公历节日,"MMdd 名称"
	 */
	public static final String[] solarHoliday = new String[] {
		"0101 元旦", "0214 情人节", "0308 妇女节", "0312 植树节", "0401 愚人节", "0501 劳动节",
		"0504 青年节", "0601 儿童节", "0701 建党节", "0801 建军节", "0910 教师节", "1001 国庆节",
		"1225 圣诞节"
	};

	/**
	 * 农历节日,"MMdd 名称"
	 */
	public static final String[] lunarHoliday = new String[] {
		"0101 春节", "0115 元宵节", "0505 端午节", "0707 七夕", "0715 中元节", "0815 中秋节",
		"0909 重阳节", "1208 腊八节", "1223 小年"
	};

	/**
	 * 日期解析格式;按GMT解析,两个日期相减恰为整天数
	 */
	public static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

	static {
		// Without GMT, daylight-saving shifts could make the difference between two parsed dates
		// fall short of whole days.
		chineseDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * 农历 y 年的总天数
	 */
	public static int yearDays(int y) {
		// Starts from 12 months of 29 days, 348 in total. The mask walks bits 0x8000 down to 0x10,
		// covering 12 bits, and adds one day for each set bit. The leap month's days are added
		// last.
		int sum = 348;
		for (int i = 0x8000; i > 0x8; i >>= 1) {
			if ((lunarInfo[y - 1900] & i) != 0) {
				sum += 1;
			}
		}
		return sum + leapDays(y);
	}

	/**
	 * 农历 y 年闰月的天数,无闰月时为0
	 */
	public static int leapDays(int y) {
		if (leapMonth(y) != 0) {
			// Bit 0x10000 sets the leap month's length only when leapMonth is non-zero.
			return (lunarInfo[y - 1900] & 0x10000) != 0 ? 30 : 29;
		}
		return 0;
	}

	/**
	 * 农历 y 年闰哪个月(1-12),无闰月时为0
	 */
	public static int leapMonth(int y) {
		return (int) (lunarInfo[y - 1900] & 0xf);
	}

	/**
	 * 农历 y 年 m 月(非闰月)的天数
	 */
	public static int monthDays(int y, int m) {
		// The mask for month m is 0x10000 >> m, so m=1 tests 0x8000 and m=12 tests 0x10. These are
		// the same bits yearDays counts.
		return (lunarInfo[y - 1900] & (0x10000 >> m)) == 0 ? 29 : 30;
	}

	/**
	 * 农历日的中文名称,如 初一、十五、二十、廿三、三十
	 */
	public static String getChinaDayString(int day) {
		if (day < 1 || day > 30) {
			return "";
		}
		if (day <= 10) {
			return "初" + dayNumber[day - 1];
		}
		if (day < 20) {
			// Days 11 to 19: 15 gives "十" + dayNumber[4], which is "十五".
			return "十" + dayNumber[day - 11];
		}
		if (day == 20) {
			return "二十";
		}
		if (day < 30) {
			return "廿" + dayNumber[day - 21];
		}
		return "三十";
	}

	/**
	 * 年份的生肖
	 */
	public static String animalsYear(int year) {
		// 2024 gives (2020 % 12) = 4, which is 龙. Years below 4 give a negative index.
		return Animals[(year - 4) % 12];
	}

	/**
	 * 年份的干支,如 2024 为 甲辰
	 */
	public static String cyclical(int year) {
		// 2024 gives num 160. 160 % 10 = 0 selects 甲 and 160 % 12 = 4 selects 辰.
		int num = year - 1900 + 36;
		return Gan[num % 10] + Zhi[num % 12];
	}
}
