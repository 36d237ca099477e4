/*
 * Holds three integer ids, for user, class and child, each starting at zero until a caller sets
 * it.
 */
package com.android.nageban.enties;

public class GetFamilyChildCourseCommentListActionRequest
{
	public int UserId = 0;
	public int ClassId = 0;
	public int ChildId = 0;
}
