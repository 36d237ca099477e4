/*
 * Pairs a Day string with an int Count starting at zero.
 */
package com.android.nageban.enties;

public class GetClassTimeCountByMonthItem {
	//日期
	public String Day;
	public int Count;
	public GetClassTimeCountByMonthItem() {
		Day = "";
		Count = 0;
	}
}
