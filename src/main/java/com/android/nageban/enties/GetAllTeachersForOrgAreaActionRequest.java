/*
 * Holds a single OrgAreaId field, zero until the caller sets it.
 */
package com.android.nageban.enties;

public class GetAllTeachersForOrgAreaActionRequest {
	public int OrgAreaId;
	public GetAllTeachersForOrgAreaActionRequest() {
		OrgAreaId = 0;
	}
}
