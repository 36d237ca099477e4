/*
 * Holds a phone number, a registration flag and a numeric source code, which start empty, false
 * and zero.
 */
package com.android.nageban.enties;

public class GetVoiceValidCodeActionRequest
{
	 //手机号
	public String MobileNumber = "";
	 //是否是用于注册
	public Boolean IsReg = false;
	
	public int From = 0;
}
