/*
 * Holds one Mobile string, starting empty until the caller sets it.
 */
package com.android.nageban.enties;

public class FamilyRegisterActionRequest {
	public String Mobile;
	public FamilyRegisterActionRequest() {
		Mobile = "";
	}
}
