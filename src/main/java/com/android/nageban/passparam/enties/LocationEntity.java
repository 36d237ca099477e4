package com.android.nageban.passparam.enties;

public class LocationEntity {
	//纬度
	public double Latitude = 0;
	//经度
	public double Longitude = 0;
	
	//要传送到的 会话人Jid
	public String ToJID = "";
	
	//可见范围:0表示全部可见，1 表示部分可见，2 表示私密 (位置使用默认0)
	public int SendType = 0;
	
	//只机构用户使用
	//机构区域id:当用户为机构是指定的 (位置使用0)
	public int OrgAreaId = 0;
}
