/*
 * Maps each request constant to the remote interface name it sends (value) and a Chinese label
 * (des). getEnumByValue turns an interface name back into its constant. The setters change fields
 * on the shared enum constants themselves, so any change is seen by every caller and by later
 * lookups.
 */
package com.android.nageban.enums;

public enum RequestEnum {

	/**
	 * The constant name and the interface name differ here: getEnumByValue("FamilyMemberLogin")
	 * returns Login, while getEnumByValue("Login") returns null.
	 */
	Login("FamilyMemberLogin", "登录"), 
	SetMyMobile("SetMyMobile", "我的"), 
	GetChildList("GetChildList", "我的孩子"), 
	SetChildPhoto("SetChildPhoto", "孩子头像"), 
	SetChildName("SetChildName", "孩子姓名"),
	SetChildSex("SetChildSex", "孩子性别"), 
	SetMyPhoto("SetMyPhoto", "我的头像"), 
	SetMyName("SetMyName", "我的姓名"), 
	/**
	 * Lookup must use "GetMyFamilyApplyList"; the constant's own name does not match its value.
	 */
	GetFamilyApplyList("GetMyFamilyApplyList", "我的申请"),
	SetChildBirthday("SetChildBirthday", "孩子生日"), 
	GetFamilyMember("GetFamilyMember", "我的家庭成员"), 
	SetMySex("SetMySex", "我的性别"), 
	AddChild("AddChild", "添加孩子"), 
	SetChildRelation("SetChildRelation", "孩子关系"), 
	JoinFamily("JoinFamily", "申请加入"), 
	FindFamily("FindFamily", "查找家庭"),
	FindCourse("FindCourse", "课程"),
	GetOtherOrgArea("GetOtherOrgArea", "其它分校"), 
	GetCourseDetail("GetCourseDetail", "获取课程明细"), 
	ApplyNewFamilyMember("ApplyNewFamilyMember", "通过加入家庭的成员"), 
	GetNewFamilyMember("GetNewFamilyMember", "申请加入的家庭的成员"), 
	DeleteFamilyMember("DeleteFamilyMember", "删除家庭成员"), 
	ExitFamily("ExitFamily", "退出家庭"), 
	ExchangeFamilyOwner("ExchangeFamilyOwner", "转移家庭管理员"), 
	DissolveFamily("DissolveFamily", "解散家庭"), 
	/**
	 * The interface name has a "List" suffix that the constant name lacks, so look it up by
	 * "GetFamilyChildCourseList".
	 */
	GetFamilyChildCourse("GetFamilyChildCourseList", "孩子课程"), 
	AttentionOrgArea("AttentionOrgArea", "关注"),
	GetOrgAreaDetail("GetOrgAreaDetail", "获取机构明细"), 
	GetOrgAreaCourses("GetOrgAreaCourses", "课程介绍"), 
	GetFamilyChildCourseCommentList("GetFamilyChildCourseCommentList", "课程评论"),
	GetOrgAreaComments("GetOrgAreaComments", "评价"), 
	PraiseCourseComment("PraiseCourseComment", "评价点赞"), 
	ClassComment("ClassComment", "评价"),
	GetMoreTeachers("GetMoreTeachers", "更多教师"), 
	GetMoreClasses("GetMoreClasses", "更多班级"),
	GetTeacherDetail("GetTeacherDetail", "教师明细"),
	SetMyPwd("SetMyPwd", "修改密码"),
	GetClassTimeCountByMonth("GetClassTimeCountByMonth", "切换月份对应接口"),
	GetGrowRecordList("GetGrowRecordList", "成长点某一天"),
	CommentGrowRecord("CommentGrowRecord", "评论"),
	GetValidCode("GetValidCode", "获取注册码"),
	FamilyRegister("FamilyRegister", "注册"),
	CheckValidCode("CheckValidCode", "验证注册码"),
	SetUserInfo("SetUserInfo", "完善个人信息"),
	FamilyCreate("FamilyCreate", "创建家庭"),
	PraiseGrowRecord("PraiseGrowRecord", "赞成长记录"),
	DeleteGrowRecord("DeleteGrowRecord", "删除成长记录"),
	QueryUserInfo("QueryUserInfo", "通过手机号找用户信息"),
	QuerySameClassParents("QuerySameClassParents", "查找同班家长"),
	CheckOldPwd("CheckOldPwd", "验证旧密码"),
	GetClassContacts("GetClassContacts", "获取成员"),
	FileSend("FileSend","上传文件"),
	FindOrgArea("FindOrgArea","搜索"),
	ClassCommentAppend("ClassCommentAppend", "追加评论"),
	GetChildCourseDetail("GetChildCourseDetail","考勤情况"),
	FindOrgAreaByRange("FindOrgAreaByRange","根据经纬度范围获取机构"),
	QueryUserInfoList("QueryUserInfoList", "查询好友列表（根据jids）"),
	GetUserFriends("GetUserFriends","获取用户好友"),
	CreateGrowRecordForFamilyMember("CreateGrowRecordForFamilyMember","添加成长记录"),
	GetSetting("GetSetting","初始化数据信息"),
	AddFriend("AddFriend","添加好友"),
	AgreeFriend("AgreeFriend","同意添加好友"),
	DeleteFriend("DeleteFriend","删除好友"),
	GetMyRoster("GetMyRoster","新的朋友"),
	ReplyOrgNotice("ReplyOrgNotice","通知消息反馈"),
	GetFriendsIncludeRequestAndClass("GetFriendsIncludeRequestAndClass","Mail好友"),
	PostUserFeedback("PostUserFeedback","用户反馈"),
	TeacherInfoPage("TeacherInfoPage","教师详情"),
	FindOrgArea2("FindOrgArea2","获取机构信息"),
	FindCourse2("FindCourse2","获取课程信息"),
	CourseInfoPage("CourseInfoPage","课程详情"),
	OrgAreaInfoPage("OrgAreaInfoPage","机构详情"),
	
	GetAllTeachersForCourse("GetAllTeachersForCourse","课程所有老师"),
	GetAllTeachersForOrgArea("GetAllTeachersForOrgArea","机构所有老师"),
	GetAllCoursesForOrgArea("GetAllCoursesForOrgArea","机构所有课程"),
	GetAllCoursesForTeacher("GetAllCoursesForTeacher","老师所有课程"),
	
	GetVoiceValidCode("GetVoiceValidCode","获取语音验证码"),
	PostFeedbackForOrgArea("PostFeedbackForOrgArea","报错"),
	GetMoreCourseComments("GetMoreCourseComments","更多评价"),
	
	SetMyPwd2("SetMyPwd2","注册登录"),
	DeleteChild("DeleteChild","删除孩子"),
	;
	
	
	// 接口名
	private String value = "";
	// 描述
	private String des = "";

	/**
	 * Enum constructors are implicitly private and run once per constant when the class loads,
	 * giving each constant its pair of strings.
	 */
	private RequestEnum(String value, String des) {
		this.value = value;
		this.des = des;
	}

	public String getValue() {
		return value;
	}
	/**
	 * Each constant is a single JVM-wide instance, so this rename changes what every caller sends
	 * and what getEnumByValue matches from then on.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}

	
	/**
	 * Scans values() in declaration order and returns the first constant whose value equals the
	 * argument, or null if none does. The match is case-sensitive: "GetChildList" finds
	 * GetChildList, while "getchildlist" returns null. A null argument matches only a constant
	 * whose value was set to null.
	 */
	public static final RequestEnum getEnumByValue(String value) {
		RequestEnum currEnum = null;
		for (RequestEnum e : RequestEnum.values()) {
			// The null check on the left keeps equals from being called on a null value.
			if (e.getValue() == null ? value == null : e.getValue().equals(value)) {
				currEnum = e;
				// Stopping here means the earliest declared constant wins if two of them share a
				// value.
				break;
			}
		}
		return currEnum;
	}
}
