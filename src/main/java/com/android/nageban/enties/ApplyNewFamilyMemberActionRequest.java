/*
 * Holds NewUserId, Jid, the Agree flag, UserId and FamilyCode; Agree starts false, ids at zero and
 * strings empty.
 */
package com.android.nageban.enties;

public class ApplyNewFamilyMemberActionRequest {
	public int NewUserId;
	public String Jid;
	public Boolean Agree;
	public int UserId;
	public String FamilyCode;
	
	public ApplyNewFamilyMemberActionRequest() {
		NewUserId = 0;
		Jid = "";
		Agree = false;
		UserId = 0;
		FamilyCode = "";
	}
}
