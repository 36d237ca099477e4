package android.slcore.calendarcard;

import java.util.Calendar;

/**
 * 日历卡片中的一个日期格
 */
public class CardGridItem {

	private Integer dayOfMonth;
	private Calendar date;
	private boolean enabled = true;

	public CardGridItem(Integer dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public Integer getDayOfMonth() {
		return dayOfMonth;
	}

	public Calendar getDate() {
		return date;
	}

	public CardGridItem setDate(Calendar date) {
		this.date = date;
		return this;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public CardGridItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}
}
