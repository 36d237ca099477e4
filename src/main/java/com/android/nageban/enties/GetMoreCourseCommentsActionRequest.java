/*
 * Holds a course id, a page index and a user id, each zero until set.
 */
package com.android.nageban.enties;

public class GetMoreCourseCommentsActionRequest
{
	public int CourseId = 0;
	public int PageIndex = 0;
	public int UserId = 0;
}
