/*
 * One course search row: course id and name, photo, org names and logo, a Distance string beside a
 * double _dis, Star, IsAttention and the type name; strings start empty, numbers zero.
 */
package com.android.nageban.enties;

public class FindCourseMethodResultItem {
	public int CourseId;
	public String CourseName;
	public String Photo;
	public String OrgName;
	public String OrgShortName;
	public String OrgLogo;
	public String Distance;
	public double Star;
	public Boolean IsAttention;
	public double _dis;
	public String CourseTypeName;
	public FindCourseMethodResultItem() {
		CourseId = 0;
		CourseName = "";
		Photo = "";
		OrgName = "";
		OrgShortName = "";
		OrgLogo = "";
		Distance = "";
		Star = 0;
		IsAttention = false;
		_dis = 0;
		CourseTypeName = "";
	}
}
