/*
 * Holds a ClassCode string and a UserId, starting empty and zero.
 */
package com.android.nageban.enties;

public class GetClassContactsActionRequest {
	public String ClassCode;
	public int UserId;
	public GetClassContactsActionRequest() {
		ClassCode = "";
		UserId = 0;
	}
}
