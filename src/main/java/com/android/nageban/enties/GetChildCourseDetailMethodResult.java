/*
 * Wraps GetChildCourseDetailItem entries with Success and ErrorMessage; List starts null, not
 * empty.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetChildCourseDetailMethodResult {
	public List<GetChildCourseDetailItem> List;
	
	public Boolean Success;
	
	public String ErrorMessage;
	
	public GetChildCourseDetailMethodResult() {
		List = null;
		Success = false;
		ErrorMessage = "";
	}
}
