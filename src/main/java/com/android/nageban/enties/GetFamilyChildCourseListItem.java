/*
 * Describes one course row for a child: course and class ids and names, a place name, time text,
 * total and remaining time, comment figures, five attendance-style counters, an attached comment
 * row, and the child's id and name.
 */
package com.android.nageban.enties;

public class GetFamilyChildCourseListItem
{
	public int     		           CourseID = 0;
	public int    		           ClassID = 0;
	public String 		           ClassName = "";
	public String 		           CourseName = "";
	public String 		           OrgAreaName = "";
	public String 		           Time = "";
	public int					   TotalTime = 0;
	public int					   RemainTime = 0;
	public int                     CommentCount = 0;
	/**
	 * This is a boxed Boolean, so if it is set to null, unboxing it in a condition throws
	 * NullPointerException.
	 */
	public Boolean                 MaxComment = false;
	public int    		           CheckInCount = 0;
	public int    		           LeaveCount = 0;
	public int    		           IsAppendCount = 0;
	public int    		           InValidCount = 0;
	public int    		           BeLateCount = 0;
	/**
	 * Starts null and holds a comment row only once one is assigned.
	 */
	public CourseCommentRowItem    Comment = null;
	
	public int    		           ChildId = 0;
	
	public String 		           ChildName = "";
}
