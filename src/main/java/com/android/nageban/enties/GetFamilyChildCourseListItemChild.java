/*
 * Pairs a child id with a child name, which default to zero and empty text.
 */
package com.android.nageban.enties;

public class GetFamilyChildCourseListItemChild
{
     public int    ChildID = 0;
     public String ChildName = "";
}
