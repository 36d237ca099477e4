/*
 * One course type with a String id, a name, an int order and an IsSelItem flag that starts false.
 */
package com.android.nageban.enties;

public class CourseTypeListEntity {
	public String CourseTypeId;
	public String CourseTypeName;
	public int CourseTypeOrder;
	public Boolean IsSelItem;
	
	public CourseTypeListEntity() {
		CourseTypeId = "";
		CourseTypeName = "";
		CourseTypeOrder = 0;
		IsSelItem = false;
	}
}
