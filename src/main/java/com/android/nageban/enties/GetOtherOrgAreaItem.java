/*
 * Holds an area id, a name and an address.
 */
package com.android.nageban.enties;

public class GetOtherOrgAreaItem
{
	public int OrgAreaId = 0;
	public String Name = "";
	public String Address = "";
}
