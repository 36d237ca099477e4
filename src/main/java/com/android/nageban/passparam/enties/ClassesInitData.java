/*
 * Wraps one int course ID, which stays zero until a caller sets it.
 */
package com.android.nageban.passparam.enties;

public class ClassesInitData {
	//课程ID
	public int CourseId = 0;
}
