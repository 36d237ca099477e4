/*
 * Holds a single user id, which stays zero until a caller sets it.
 */
package com.android.nageban.enties;

public class GetFamilyChildCourseListActionRequest
{
	public int UserId = 0;
}
