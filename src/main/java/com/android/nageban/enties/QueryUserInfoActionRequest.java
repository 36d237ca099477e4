/*
 * Holds a user id and a mobile number string.
 */
package com.android.nageban.enties;

public class QueryUserInfoActionRequest
{
	public int UserId = 0;
	public String Mobile = "";
}
