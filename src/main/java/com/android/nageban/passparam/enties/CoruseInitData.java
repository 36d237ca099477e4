/*
 * Wraps one int course ID, zero until a caller assigns it.
 */
package com.android.nageban.passparam.enties;

public class CoruseInitData 
{
	//课程ID
	public int CourseId = 0;
}
