/*
 * Pairs a list of course comment rows with a Success flag and ErrorMessage text; the list starts
 * null, so check it before iterating.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetFamilyChildCourseCommentListMethodResult
{
	public List<CourseCommentRowItem> List = null;
	
	public Boolean Success = false;
	public String  ErrorMessage = "";
}
