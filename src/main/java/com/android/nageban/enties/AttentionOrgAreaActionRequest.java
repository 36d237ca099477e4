/*
 * Pairs an OrgAreaId with a UserId and an Add flag; these start at zero, zero and false.
 */
package com.android.nageban.enties;

public class AttentionOrgAreaActionRequest {
	public int OrgAreaId;
	public int UserId;
	public Boolean Add;
	
	public AttentionOrgAreaActionRequest() {
		OrgAreaId = 0;
		UserId = 0;
		Add = false;
	}
}
