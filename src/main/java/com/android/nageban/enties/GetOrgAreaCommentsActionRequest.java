/*
 * Holds an area id, a user id and a page index, all zero until set.
 */
package com.android.nageban.enties;

public class GetOrgAreaCommentsActionRequest
{
	public int OrgAreaId = 0;
	public int UserId = 0;
	public int PageIndex = 0;
}
