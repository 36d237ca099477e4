/*
 * Returns a page of class rows with a HasNoMoreData flag, Success and ErrorMessage; Classes starts
 * null, so check it before use.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetMoreClassesMethodResult
{
	public Boolean HasNoMoreData = false;
	public List<ClassRowItem> Classes = null;
	
	public Boolean Success = false;
	
	public String  ErrorMessage = "";
}
