/*
 * Holds a single user id that defaults to zero.
 */
package com.android.nageban.enties;

public class GetMyRosterActionRequest
{
	public int UserId = 0; 
}
