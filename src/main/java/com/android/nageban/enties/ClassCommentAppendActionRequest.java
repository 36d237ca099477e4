/*
 * Holds follow-up Content keyed by CommentID and UserId; ids start at zero, Content empty.
 */
package com.android.nageban.enties;

public class ClassCommentAppendActionRequest {
	public int CommentID;
	public String Content;
	public int UserId;
	public ClassCommentAppendActionRequest() {
		CommentID = 0;
		Content = "";
		UserId = 0;
	}
}
