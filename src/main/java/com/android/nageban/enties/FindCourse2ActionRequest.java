/*
 * Holds a course search: UserId, coordinates, PageIndex, SearchText, Age, Distance and three
 * filter lists.
 */
package com.android.nageban.enties;

import java.util.List;

public class FindCourse2ActionRequest {
	public int UserId;
	public double Longitude;
	public double Latitude;
	public int PageIndex;
	public String SearchText;
	public int Age;

	public List<Integer> CourseType;
	public List<Integer> WeekDays;
	public List<Integer> Times;
	public int Distance;

	public FindCourse2ActionRequest() {
		UserId = 0;
		Longitude = 0;
		Latitude = 0;
		PageIndex = 0;
		SearchText = "";
		Age = 0;
		// CourseType, WeekDays and Times start null, not empty, so readers must check before use.
		CourseType = null;
		WeekDays = null;
		Times = null;
		Distance = 0;
	}
}
