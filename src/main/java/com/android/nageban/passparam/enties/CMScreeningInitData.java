package com.android.nageban.passparam.enties;

public class CMScreeningInitData {
	//方式
	public String SearchText = "";
	//用户Jid
	public String userjid = "";
	//距离选择项
	public String distance = "";
	//课程类型选择项
	public String coursetype = "";
	//排序类型选择项
	public String ordertype = "";
	//时间选择项(周几)
	public String weeks = "";
	//时间选择项(时段)
	public String timescope = "";
	//年龄选择项
	public String age = "";
	//类型 0：课程 1：机构
	public int type = 0;
}
