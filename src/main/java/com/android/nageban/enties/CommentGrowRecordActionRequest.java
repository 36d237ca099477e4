/*
 * Holds comment Content for a GrowRecordId by a UserId; ids start at zero.
 */
package com.android.nageban.enties;

public class CommentGrowRecordActionRequest {
	public int UserId;
	public int GrowRecordId;
	public String Content;
	
	public CommentGrowRecordActionRequest() {
		UserId = 0;
		GrowRecordId = 0;
		Content = "";
	}
}
