/*
 * Holds a course ID, an organisation area ID and an access type, all zero by default.
 */
package com.android.nageban.passparam.enties;

public class InstTeacherInitData {
	//课程ID
	public int CourseId = 0;
	//机构区域ID
	public int OrgAreaId = 0;
	//访问类型
	public int type = 0;
	
}
