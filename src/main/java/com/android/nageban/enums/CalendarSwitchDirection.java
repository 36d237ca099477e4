package com.android.nageban.enums;

/**
 * 日历切换方向
 */
public enum CalendarSwitchDirection {
	/**
	 * 切换到上个月
	 */
	Left,
	/**
	 * 切换到下个月
	 */
	Right
}
