/*
 * Holds an area id, an area name and an address.
 */
package com.android.nageban.enties;

public class OtherOrgArea
{
	public int OrgAreaId = 0;
	
	public String AreaName = "";
	
	public String Address = "";
}
