/*
 * Holds one comment: the commenter's id and name and the comment text.
 */
package com.android.nageban.enties;

public class GrowRecordCommentEntity
{
	public int UserId = 0;
	public String Content = "";
	public String UserName = "";
}
