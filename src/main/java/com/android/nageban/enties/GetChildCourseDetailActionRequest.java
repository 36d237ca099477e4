/*
 * Holds a ClassId and a ChildId, both zero until the caller sets them.
 */
package com.android.nageban.enties;

public class GetChildCourseDetailActionRequest {
	public int ClassId;
	public int ChildId;
	
	public GetChildCourseDetailActionRequest() {
		ClassId = 0;
		ChildId = 0;
	}
}
