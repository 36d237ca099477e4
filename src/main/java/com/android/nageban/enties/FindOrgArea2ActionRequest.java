/*
 * Holds an org area search: UserId, Text, coordinates, Distance, a CourseType list, OrderBy and
 * PageIndex.
 */
package com.android.nageban.enties;

import java.util.List;

public class FindOrgArea2ActionRequest {
	public int UserId;
	public String Text;
	public double Longitude;
	public double Latitude;
	public int Distance;
	public List<Integer> CourseType;
	public int OrderBy;
	public int PageIndex;
	
	public FindOrgArea2ActionRequest() {
		UserId = 0;
		Text = "";
		Longitude = 0;
		Latitude = 0;
		Distance = 0;
		CourseType = null;
		// OrderBy is the only field with a non-zero default, 1; CourseType starts null.
		OrderBy = 1;
		PageIndex = 0;
	}
}
