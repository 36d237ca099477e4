package com.android.nageban.passparam.enties;

import com.android.nageban.enums.FriendSourceEnum;

public class FriendInitData {
	//好友Id
	public int id = 0;
	//好友jid
	public String jid = "";
	//好友头像
	public String Photo = "";
	//好友昵称
	public String Name = "";
	//好友名
	public String LoginName = "";
	//好友手机号码
	public String Mobile = "";
	//用户类型  1:孩子 2:机构 3:老师 4:家长
	public int UserType = 0;
	//机构名称
	public String OrgName = "";
	
	//申请状态
	public int Sub = -1;
	public int Recv = -1;
	public int Ask = -1;
	
	//来源标记(联系人 ，群成员)
	public FriendSourceEnum FSE = null;
	
}
