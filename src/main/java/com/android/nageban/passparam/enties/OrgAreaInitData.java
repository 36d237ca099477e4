/*
 * Holds an area ID and an organisation name, zero and empty until set.
 */
package com.android.nageban.passparam.enties;

public class OrgAreaInitData {
	//区域Id
	public int AreaId = 0;
	//机构名
	public String OrgName = "";
}
