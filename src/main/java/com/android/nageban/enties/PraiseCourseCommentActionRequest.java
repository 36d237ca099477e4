/*
 * Holds a comment id and a user id, both zero until set.
 */
package com.android.nageban.enties;

public class PraiseCourseCommentActionRequest
{
    public int CourseCommentId = 0;
    public int UserId = 0;
}
