/*
 * Holds a course id and a page index, both starting at zero.
 */
package com.android.nageban.enties;

public class GetMoreTeachersActionRequest
{
	public int CourseId = 0;
	public int PageIndex = 0;
}
