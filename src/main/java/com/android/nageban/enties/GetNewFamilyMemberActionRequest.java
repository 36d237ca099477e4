/*
 * Holds a user id and a family code string, which start as zero and empty.
 */
package com.android.nageban.enties;

public class GetNewFamilyMemberActionRequest
{
	public int UserId = 0;
	public String FamilyCode = "";
}
