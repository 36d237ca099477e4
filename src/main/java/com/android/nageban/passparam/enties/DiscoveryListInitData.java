/*
 * Bundles a course type code and its name with a longitude/latitude pair, all zero or empty by
 * default.
 */
package com.android.nageban.passparam.enties;

public class DiscoveryListInitData {
	//课程类型
	public int CourseType = 0;
	//课程类型名称
	public String CourseTypeName = "";
	//经度
	public double Longitude = 0;
	//纬度
	public double Latitude = 0;
	
}
