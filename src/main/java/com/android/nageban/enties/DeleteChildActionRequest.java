/*
 * Names a ChildId and a UserId, both zero until the caller sets them.
 */
package com.android.nageban.enties;

public class DeleteChildActionRequest {
	public int ChildId;
	public int UserId;
	
	public DeleteChildActionRequest() {
		ChildId = 0;
		UserId = 0;
	}
}
