/*
 * Holds a UserId, starting at zero, and a FamilyCode, starting empty.
 */
package com.android.nageban.enties;

public class DissolveFamilyActionRequest {
	public int UserId;
	public String FamilyCode;
	
	public DissolveFamilyActionRequest() {
		UserId = 0;
		FamilyCode = "";
	}
}
