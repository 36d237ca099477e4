/*
 * Returns class entries, each with its own parents, plus Success and ErrorMessage; Classes starts
 * null.
 */
package com.android.nageban.enties;

import java.util.List;

public class QuerySameClassParentsMethodResult 
{
	public List<QuerySameClassParentsClassInfo> Classes = null;
	
	public Boolean Success = false;
	public String  ErrorMessage = "";
}
