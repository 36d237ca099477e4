/*
 * Gathers a course's detail: area, photo, introduction, teachers, comments and classes each with a
 * HasMore flag, attention state, links, location, address, phone, averages and counts, plus
 * Success and ErrorMessage.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetCourseDetailMethodResult {
	//专区ID
	public int AreaId;
	//专区名称
	public String AreaName;
	//课程图片
	public String CoursePhoto;
	//课程介绍
	public String CourseIntroduce;
	//教师资料
	public List<TeacherRowItem> Teachers;
	public Boolean HasMoreTeachers;
	//课程评论记录
	public List<CourseCommentRowItem> Comments;
	public Boolean HasMoreComments;
	//班级列表
	public List<ClassRowItem> Classes;
	public Boolean HasMoreClasses;
	//已经关注
	public Boolean IsAttention;
	//详细介绍URL
	public String DetailUrl;
	//位置
	public double Longitude;
	public double Latitude;
	//地址
	public String Address;
	//联系电话
	public String Phone;

	public String OrgAreaUrl;

	/**
	 * StarAvg, HappyAvg and AttentionCount are held as strings, while CommentCount is an int.
	 */
	public String StarAvg;

	public String HappyAvg;

	public String AttentionCount;

	public int CommentCount;

	public String ShareUrl;

	public Boolean Success;
	public String ErrorMessage;
	/**
	 * Teachers, Comments and Classes start null; every other field gets a zero, empty or false
	 * default.
	 */
	public GetCourseDetailMethodResult() {
		AreaId = 0;
		AreaName = "";
		CoursePhoto = "";
		CourseIntroduce = "";
		Teachers = null;
		HasMoreTeachers = false;
		Comments = null;
		HasMoreComments = false;
		Classes = null;
		HasMoreClasses = false;
		IsAttention = false;
		DetailUrl = "";
		Longitude = 0;
		Latitude = 0;
		Address = "";
		Phone = "";
		OrgAreaUrl = "";
		StarAvg = "";
		HappyAvg = "";
		AttentionCount = "";
		CommentCount = 0;
		ShareUrl = "";
		Success = false;
		ErrorMessage = "";
	}
}
