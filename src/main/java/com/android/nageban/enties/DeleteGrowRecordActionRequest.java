/*
 * Holds a GrowRecordId and a UserId, both starting at zero.
 */
package com.android.nageban.enties;

public class DeleteGrowRecordActionRequest {
	public int GrowRecordId;
	public int UserId;
	public DeleteGrowRecordActionRequest() {
		GrowRecordId = 0;
		UserId = 0;
	}
}
