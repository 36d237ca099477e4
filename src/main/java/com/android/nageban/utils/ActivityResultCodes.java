/*
 * Request and result codes that activities share when starting one another for results.
 */
package com.android.nageban.utils;

public class ActivityResultCodes {
	//个人筛选
	public static final int CMScreening = 1805385672;
	//添加好友
	public static final int NGBSearchRequestCode = 1867571316;
	//筛选后返回的结果集状态码
	public static final int SearchResultListResultCode=53613624;
}
