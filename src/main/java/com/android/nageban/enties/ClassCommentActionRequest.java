/*
 * Holds a class comment's UserId, ClassId and ChildId, its Content, a double Star and an int
 * Happy, all starting at zero or empty.
 */
package com.android.nageban.enties;

public class ClassCommentActionRequest {
	public int UserId;
	public int ClassId;
	public int ChildId;
	public String Content;
	public double Star;
	public int Happy;
	public ClassCommentActionRequest() {
		UserId = 0;
		ClassId = 0;
		ChildId = 0;
		Content = "";
		Star = 0;
		Happy = 0;
	}
}
