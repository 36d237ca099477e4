/*
 * One org area row: id, name, Distance text beside a double _dis, logo, a Courses list with
 * HasMoreCourse, and Tags.
 */
package com.android.nageban.enties;

import java.util.List;

public class FindOrgArea2Item {
	public int AreaId;
	public String AreaName;
	public String Distance;
	public double _dis;
	public String OrgLogo;
	public List<TechCourseItem> Courses;
	public Boolean HasMoreCourse;
	public List<String> Tags;
	public FindOrgArea2Item() {
		AreaId = 0;
		AreaName = "";
		Distance = "";
		_dis = 0;
		OrgLogo = "";
		// Courses and Tags start null, not empty.
		Courses = null;
		HasMoreCourse = false;
		Tags = null;
	}
}
