/*
 * Pairs a course id with its course name.
 */
package com.android.nageban.enties;

public class GetOrgAreaCoursesItem
{
	public int CourseId = 0;
	public String CourseName = "";
}
