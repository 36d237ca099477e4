/*
 * Course entry with an ID, a course name and a type name.
 */
package com.android.nageban.enties;

public class TechCourseItem {
    public int CourseID = 0;//课程ID
    public String CourseName = "";
    public String TypeName = "";
}
