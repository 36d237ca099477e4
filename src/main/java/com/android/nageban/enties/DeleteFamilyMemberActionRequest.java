/*
 * Holds UserId, MemberId and FamilyCode; ids start at zero, the code empty.
 */
package com.android.nageban.enties;

public class DeleteFamilyMemberActionRequest {
	public int UserId;
	public int MemberId;
	public String FamilyCode;
	
	public DeleteFamilyMemberActionRequest() {
		UserId = 0;
		MemberId = 0;
		FamilyCode = "";
	}
}
