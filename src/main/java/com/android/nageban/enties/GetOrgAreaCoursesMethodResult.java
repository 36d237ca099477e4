/*
 * Carries course id and name items with Success and ErrorMessage; List starts null, so check it
 * before iterating.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetOrgAreaCoursesMethodResult
{
	public List<GetOrgAreaCoursesItem> List = null;
	
	public Boolean Success = false;
	public String  ErrorMessage = "";
}
