package com.android.nageban.enties;

/// <summary>
/// 登录参数
/// </summary>
public class FamilyMemberLoginActionRequest {
	//用户登录名
	public String LoginName;
	//用户登录名-密码
	public String Password;
	//是否为苹果设备
	public Boolean IsAppleDevice;
	//Android|ios 设备令牌
	public String DeviceToken;
	//应用类型
	public int AppType;
	
	/**
	 * IsAppleDevice starts false and AppType at zero. Strings start empty.
	 */
	public FamilyMemberLoginActionRequest() {
		LoginName = "";
		Password = "";
		IsAppleDevice = false;
		DeviceToken = "";
		AppType = 0;
	}
}
