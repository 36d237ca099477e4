/*
 * Carries a MobileNumber and an OldPwd string, both starting empty.
 */
package com.android.nageban.enties;

public class CheckOldPwdActionRequest {
		public String MobileNumber;
		public String OldPwd;
		public CheckOldPwdActionRequest() {
			MobileNumber = "";
			OldPwd = "";
		}
}
