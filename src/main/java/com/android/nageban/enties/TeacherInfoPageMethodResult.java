/*
 * Holds a teacher's profile page: identity, teaching details, awards, courses, organisation, share
 * link and follow state, plus success and error fields. The three lists and Org default to null
 * rather than empty, so callers must check them before use. Follow state is held twice, as the
 * HasAttention flag and as the int Sub.
 */
package com.android.nageban.enties;

import java.util.List;

public class TeacherInfoPageMethodResult {
    public int UserId = 0;
    public String UserLogo = "";/*老师头像*/
    public String UserName = "";/*老师名字*/
    public String UserJID = "";/*老师JID*/
    public String Introduce = "";/*自我介绍*/
    public int TechYear = 0;/*教龄*/
    public String Skill = "";/*教学技能领域*/
    public String TechIdentity = "";/*教师资格*/
    public List<String> TechExp = null;/*工作履历*/
    public List<TechGainItem> Gains = null;/*获得奖励*/
    public String GainIntroduce = "";
    public List<TechCourseItem> Courses = null;/*老师教授的课程时间列表*/
    public int CourseNumber = 0;/*老师的课程数量*/
    public Boolean HasMoreCourse = false;/*是否有更多课程*/
    public OrgInfo Org = null;/*老师所属机构*/
    public String ShareUrl = "";/*分享链接*/
    public int CurrentUserId = 0;
    public Boolean HasAttention = false;/*是否已经关注老师*/

    public int Sub = 0;/*是否关注老师*/
    public Boolean Success = false;
    public String ErrorMessage = "";
}
