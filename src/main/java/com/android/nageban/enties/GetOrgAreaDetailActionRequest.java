/*
 * Holds an area id and a user id, both zero until set.
 */
package com.android.nageban.enties;

public class GetOrgAreaDetailActionRequest
{
	public int OrgAreaId = 0;
	public int UserId = 0;
}
