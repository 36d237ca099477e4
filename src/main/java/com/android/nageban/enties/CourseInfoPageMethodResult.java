/*
 * Collects a course's details in one object: photos, name, type, age text, aims and content,
 * teachers, gains, the OrgInfo, comments with their count and point, a share link, the current
 * user and attention state. Success and ErrorMessage report whether the rest was filled.
 */
package com.android.nageban.enties;

import java.util.List;

public class CourseInfoPageMethodResult {
	//课程ID
	public int CourseId;
	//照片
	public List<TechGainItem> Photos;
	//课程名称
	public String Name;
	//类型
	public String TypeName;
	//适用年龄
	public String AgeString;
	//教学目标
	public String TechAim;
	//教学内容
	public String TechContent;
	//教师
	public List<TeachInfoItem> Teachers;
	
	public Boolean HasMoreTeachers;
	
	//教师数量
	public int TeacherNumber;
	//预期收获
	public List<TechGainItem> Gains;
	public String GainIntroduce;
	
	public OrgInfo Org;
	//评论数
	public int CommentNumber;
	//评论得分
	public double CommentPoint;
	//用户评论
	public List<CourseCommentRowItem> Comments;
	public Boolean HasMoreComment;
	//分享链接
	public String ShareUrl;
	//当前用户Id
	public int CurrentUserId;
	public Boolean HasAttention;
	
	public Boolean Success;
	
	public String ErrorMessage;
	/**
	 * Photos, Teachers, Gains, Org and Comments stay null here, so readers must check them before
	 * iterating; only the scalar, String and Boolean fields get zero, empty or false defaults.
	 */
	public CourseInfoPageMethodResult() {
		CourseId = 0;
		Photos = null;
		Name = "";
		TypeName = "";
		AgeString = "";
		TechAim = "";
		TechContent = "";
		Teachers = null;
		HasMoreTeachers = false;
		TeacherNumber = 0;
		Gains = null;
		GainIntroduce = "";
		Org = null;
		CommentNumber = 0;
		CommentPoint = 0;
		Comments = null;
		HasMoreComment = false;
		ShareUrl = "";
		CurrentUserId = 0;
		HasAttention = false;
		Success = false;
		ErrorMessage = "";
	}
}
