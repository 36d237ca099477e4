/*
 * Holds a single CourseId field, zero until the caller sets it.
 */
package com.android.nageban.enties;

public class GetAllTeachersForCourseActionRequest {
	public int CourseId;
	public GetAllTeachersForCourseActionRequest() {
		CourseId = 0;
	}
}
