/*
 * Carries both an AreaList of FindOrgAreaItem and a CourseList of FindCourseMethodResultItem, with
 * HasNoMoreData, Success and ErrorMessage.
 */
package com.android.nageban.enties;

import java.util.List;

public class FindOrgAreaMethodResult {
	public Boolean HasNoMoreData;
	public List<FindOrgAreaItem> AreaList;
	public List<FindCourseMethodResultItem> CourseList;
	public Boolean Success;
	public String ErrorMessage;
	
	public FindOrgAreaMethodResult(){
		this.HasNoMoreData = false;
		// Both lists start null, not empty.
		this.AreaList = null;
		this.CourseList = null;
		this.Success = false;
		this.ErrorMessage = "";
	}
}
