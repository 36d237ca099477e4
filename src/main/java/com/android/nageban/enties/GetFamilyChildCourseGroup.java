/*
 * Groups one child's name and id with a list of that child's course items, which starts null.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetFamilyChildCourseGroup
{
	public String ChildName = "";
	public int    ChildId = 0;
	
	public List<GetFamilyChildCourseListItem>  List = null;
}
