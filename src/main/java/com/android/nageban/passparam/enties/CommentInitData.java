/*
 * Groups three numeric fields, all zero until the caller sets them.
 */
package com.android.nageban.passparam.enties;

public class CommentInitData {
	//课程ID
	public int CourseId = 0;
	//课程打分
	public double CommontPoint = 0;
	//一共多少条评论
	public int CommentCount = 0;
	
}
