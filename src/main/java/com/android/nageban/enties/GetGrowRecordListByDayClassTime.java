/*
 * Holds three text fields, course name, time and organisation name, which all start empty.
 */
package com.android.nageban.enties;

public class GetGrowRecordListByDayClassTime
{
	public String CourseName = "";
	public String Time = "";
	public String OrgName = "";
}
