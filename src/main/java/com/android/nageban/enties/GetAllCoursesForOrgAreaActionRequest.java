/*
 * Holds a single OrgAreaId field, zero until the caller sets it.
 */
package com.android.nageban.enties;

public class GetAllCoursesForOrgAreaActionRequest {
	public int OrgAreaId;
	public GetAllCoursesForOrgAreaActionRequest() {
		OrgAreaId = 0;
	}
}
