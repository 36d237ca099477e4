/*
 * Wraps a page of FindCourseMethodResultItem rows with HasNoMoreData, Success and ErrorMessage;
 * List starts null, not empty.
 */
package com.android.nageban.enties;

import java.util.List;

public class FindCourseMethodResult {
	public List<FindCourseMethodResultItem> List;
	public Boolean HasNoMoreData;
	public Boolean Success;
	public String ErrorMessage;
	public FindCourseMethodResult() {
		List = null;
		HasNoMoreData = false;
		Success = false;
		ErrorMessage = "";
	}
}
