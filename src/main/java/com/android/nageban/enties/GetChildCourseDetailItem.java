/*
 * Holds Day and Time text plus an int Status; strings start empty, Status at zero.
 */
package com.android.nageban.enties;

public class GetChildCourseDetailItem {
	//周几
	public String Day;
	//时分
	public String Time;
	//状态
	public int Status;
	
	public GetChildCourseDetailItem() {
		Day = "";
		Time = "";
		Status = 0;
	}
}
