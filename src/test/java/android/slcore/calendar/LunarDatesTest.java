package android.slcore.calendar;

import static org.junit.Assert.assertEquals;

import android.slcore.entitys.DNOMValues;

import org.junit.Test;

import java.util.List;

/** The lunar line of the month grid: CalendarUtils.getDayNumberOfMonth on LunarCalendar's table. */
public class LunarDatesTest {

	private final CalendarUtils calendar = new CalendarUtils() {
		@Override
		protected void todayListener(int year, int month, int day, List<DNOMValues> lst) {
		}
	};

	private String lunar(int year, int month, int day) {
		for (DNOMValues dv : calendar.getDayNumberOfMonth(year, month, true, false, false).DNOMValueList) {
			if (dv.year == year && dv.month == month && dv.day == day)
				return dv.lunar;
		}
		throw new AssertionError("no cell " + year + "-" + month + "-" + day);
	}

	@Test
	public void lunarDaysFollowTheLunarYearAndItsLeapMonth() {
		assertEquals("正月", lunar(2024, 2, 10)); // Spring Festival 2024, 正月初一
		assertEquals("十五", lunar(2024, 2, 24)); // Lantern Festival
		assertEquals("腊月", lunar(2024, 1, 11)); // 腊月初一 of lunar 2023, before the new year
		assertEquals("廿三", lunar(2024, 2, 2)); // 小年
		assertEquals("二月", lunar(2023, 3, 22)); // first day of 闰二月 (2023)
		assertEquals("三月", lunar(2023, 4, 20)); // 三月初一, after the leap month
		assertEquals("初五", lunar(2023, 6, 22)); // Dragon Boat Festival, 五月初五
		assertEquals("十五", lunar(2023, 9, 29)); // Mid-Autumn Festival, 八月十五
	}
}
