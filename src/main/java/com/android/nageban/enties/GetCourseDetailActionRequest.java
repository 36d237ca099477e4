/*
 * Holds a CourseId and a UserId, both zero until the caller sets them.
 */
package com.android.nageban.enties;

public class GetCourseDetailActionRequest {
	public int CourseId;
	public int UserId;
	public GetCourseDetailActionRequest() {
		CourseId = 0;
		UserId = 0;
	}
}
