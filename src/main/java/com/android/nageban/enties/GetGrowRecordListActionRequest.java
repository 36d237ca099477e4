/*
 * Holds a user id, a date-time string and a flag for including friends' records.
 */
package com.android.nageban.enties;

public class GetGrowRecordListActionRequest
{
	public int UserId = 0;
	public String Datetime = "";
	public Boolean IncludeFriendsGrowRecord = false;
}
