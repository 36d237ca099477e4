/*
 * Holds source and target user ids plus a FamilyCode; ids start at zero, the code empty.
 */
package com.android.nageban.enties;

public class ExchangeFamilyOwnerActionRequest {
	public int SourceUserId;
	public int TargetUserId;
	public String FamilyCode;
	
	public ExchangeFamilyOwnerActionRequest() {
		SourceUserId = 0;
		TargetUserId = 0;
		FamilyCode = "";
	}
}
