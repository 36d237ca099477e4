/*
 * Carries a MobileNumber and a ValidCode string, both starting empty.
 */
package com.android.nageban.enties;

public class CheckValidCodeActionRequest {
	public String MobileNumber;
	public String ValidCode;
	public CheckValidCodeActionRequest() {
		MobileNumber = "";
		ValidCode = "";
	}
}
