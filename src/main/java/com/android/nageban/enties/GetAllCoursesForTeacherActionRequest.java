/*
 * Holds a single TeacherId field, zero until the caller sets it.
 */
package com.android.nageban.enties;

public class GetAllCoursesForTeacherActionRequest {
	public int TeacherId;
	public GetAllCoursesForTeacherActionRequest() {
		TeacherId = 0;
	}
}
