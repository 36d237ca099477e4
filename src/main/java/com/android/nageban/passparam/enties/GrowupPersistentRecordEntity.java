/*
 * Holds a friend-inclusion flag and a time string, starting as false and empty.
 */
package com.android.nageban.passparam.enties;

public class GrowupPersistentRecordEntity {
	//是否包含好友成长记录
	public boolean IncludeFriendsGrowRecord = false;
	//更新时间
	public String Datetime = "";
}
