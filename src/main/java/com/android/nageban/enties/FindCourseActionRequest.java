/*
 * Holds a course search by one CourseType id, coordinates and PageIndex; all numbers start at
 * zero.
 */
package com.android.nageban.enties;

public class FindCourseActionRequest {
	public int UserId;
	public int CourseType;
	public double Longitude;
	public double Latitude;
	public int PageIndex;
	public FindCourseActionRequest() {
		UserId = 0;
		CourseType = 0;
		Longitude = 0;
		Latitude = 0;
		PageIndex = 0;
	}
}
