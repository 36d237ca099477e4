/*
 * Holds search Text and a UserId, starting empty and zero.
 */
package com.android.nageban.enties;

public class FindFamilyActionRequest {
	public String Text;
	public int UserId;
	public FindFamilyActionRequest() {
		Text = "";
		UserId = 0;
	}
}
