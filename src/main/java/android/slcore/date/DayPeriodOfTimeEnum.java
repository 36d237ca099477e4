package android.slcore.date;

/**
 * 一天中的时段
 */
public enum DayPeriodOfTimeEnum {
	/**
	 * 默认
	 */
	normal,
	/**
	 * 凌晨
	 */
	beforedawn,
	/**
	 * 早上
	 */
	morning,
	/**
	 * 上午
	 */
	am,
	/**
	 * 下午
	 */
	pm,
	/**
	 * 晚上
	 */
	night
}
