/*
 * Returns a list of per-child course groups with a Success flag and ErrorMessage; Groups starts
 * null, so check it before iterating.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetFamilyChildCourseListMethodResult
{
	public List<GetFamilyChildCourseGroup> Groups = null; 
	
	public Boolean Success = false;
	public String  ErrorMessage = "";
}
