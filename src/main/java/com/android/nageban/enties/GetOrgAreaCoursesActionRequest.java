/*
 * Holds a single area id, which defaults to zero.
 */
package com.android.nageban.enties;

public class GetOrgAreaCoursesActionRequest
{
	public int OrgAreaId = 0;
}
