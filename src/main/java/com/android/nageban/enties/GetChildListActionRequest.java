/*
 * Holds one ParentId, zero until the caller sets it.
 */
package com.android.nageban.enties;

public class GetChildListActionRequest {
	public int ParentId;
	public GetChildListActionRequest() {
	  ParentId = 0;
	}
}
