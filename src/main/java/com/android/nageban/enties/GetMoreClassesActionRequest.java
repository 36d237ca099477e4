/*
 * Holds a course id and a page index, both zero until set.
 */
package com.android.nageban.enties;

public class GetMoreClassesActionRequest
{
	public int CourseId = 0;
	public int PageIndex = 0;
}
