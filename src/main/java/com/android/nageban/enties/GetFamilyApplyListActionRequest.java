/*
 * Holds one UserId, zero until the caller sets it.
 */
package com.android.nageban.enties;

public class GetFamilyApplyListActionRequest {
	public int UserId;
	public GetFamilyApplyListActionRequest() {
		UserId = 0;
	}
}
