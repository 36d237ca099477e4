/*
 * Holds a UserId and a FamilyCode, starting at zero and empty.
 */
package com.android.nageban.enties;

public class ExitFamilyActionRequest {
	public int UserId;
	public String FamilyCode;
	
	public ExitFamilyActionRequest() {
		UserId = 0;
		FamilyCode = "";
	}
}
