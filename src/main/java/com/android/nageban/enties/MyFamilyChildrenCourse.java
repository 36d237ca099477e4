/*
 * Bundles two request holders: one for a comment list and one for a praise.
 */
package com.android.nageban.enties;

public class MyFamilyChildrenCourse
{
   public GetFamilyChildCourseCommentListActionRequest getFamilyChildCourseCommentListActionRequest = null;
   
   public PraiseCourseCommentActionRequest praiseCourseCommentActionRequest = null;
   
   /**
    * Creates both holders up front, so callers can set their fields without a null check.
    */
   public MyFamilyChildrenCourse()
   {
	   getFamilyChildCourseCommentListActionRequest = new GetFamilyChildCourseCommentListActionRequest();
	   praiseCourseCommentActionRequest = new PraiseCourseCommentActionRequest();
   }
}
