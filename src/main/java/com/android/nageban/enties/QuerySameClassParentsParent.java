/*
 * Holds a user entry and its FirendRef, together with a class id and name; both objects start
 * null.
 */
package com.android.nageban.enties;

public class QuerySameClassParentsParent 
{
	public UserEntity UserInfo = null;
	
	public FirendRef FirendRef = null;
	
	public int ClassId = 0;
	
	public String ClassName = "";
}
