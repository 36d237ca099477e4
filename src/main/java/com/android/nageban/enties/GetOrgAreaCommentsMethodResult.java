/*
 * Returns a page of comment rows with a HasNoMoreData flag, two average scores as doubles, Success
 * and ErrorMessage; Comments starts null.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetOrgAreaCommentsMethodResult
{
	public Boolean HasNoMoreData = false;
	public List<CourseCommentRowItem> Comments = null;
	public double HappyAvg = 0.0;
	public double StarAvg = 0.0;
	
	public Boolean Success = false;
	public String  ErrorMessage = "";
}
