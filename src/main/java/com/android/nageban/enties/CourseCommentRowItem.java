package com.android.nageban.enties;

public class CourseCommentRowItem {
	public int CommentId;
	/// <summary>
	/// 课程
	/// </summary>
	public String CourseName;
	/// <summary>
	/// 点评用户图片
	/// </summary>
	public String CommentUserPhoto;
	/// <summary>
	/// 点评用户名称
	/// </summary>
	public String CommentUserName;
	/// <summary>
	/// 点评时间
	/// </summary>
	public String CreateTime;
	/// <summary>
	/// 点评级别
	/// </summary>
	public double Star;
	/**
	 * Happy is a double here, though ClassCommentActionRequest sends it as an int.
	 */
	public double Happy;
	/// <summary>
	/// 点评内容
	/// </summary>
	public String CommentContent;
	/// <summary>
	/// 回复
	/// </summary>
	public String CommentReplyContent;
	/// <summary>
	/// 点赞数量
	/// </summary>
	public int Good;
	/// <summary>
	/// 是否已赞
	/// </summary>
	public Boolean HasPraised;
	/// <summary>
	/// 是否有回复
	/// </summary>
	public Boolean HasReply;
	
	public int Count;
	
	public String CommentUserRemark;
	
	public String CommentContent2;
	
	public String CommentReplyContent2;
	
	public String ClassName;
	/**
	 * Every string starts empty, so no text field is null after construction.
	 */
	public CourseCommentRowItem() {
		CommentId = 0;
		CourseName = "";
		CommentUserPhoto = "";
		CommentUserName = "";
		CreateTime = "";
		Star = 0;
		Happy = 0;
		CommentContent = "";
		CommentReplyContent = "";
		Good = 0;
		// HasPraised and HasReply are Boolean wrappers, and these lines keep them false instead of
		// null.
		HasPraised = false;
		HasReply = false;
		Count = 0;
		CommentUserRemark = "";
		CommentContent2 = "";
		CommentReplyContent2 = "";
		ClassName = "";
	}
}
