/*
 * Returns teacher rows with a HasNoMoreData flag, Success and ErrorMessage; Teachers starts null,
 * so check it before use.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetMoreTeachersMethodResult
{
	public Boolean HasNoMoreData = false;
	public List<TeacherRowItem> Teachers = null;
	
	public Boolean Success = false;
	
	public String  ErrorMessage = "";
}
