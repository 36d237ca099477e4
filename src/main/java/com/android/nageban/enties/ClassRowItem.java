/*
 * One class row whose five fields, including Time and WeekDays, are all strings that start empty.
 */
package com.android.nageban.enties;

public class ClassRowItem {
	public String ClassName;
	public String Time;
	public String WeekDays;
	public String ClassStatus;
	public String ClassRemark;
	public ClassRowItem() {
		ClassName = "";
		Time = "";
		WeekDays = "";
		ClassStatus = "";
		ClassRemark = "";
	}
}
