/*
 * Request data for a teacher's page: the teacher ID plus the requesting user ID.
 */
package com.android.nageban.enties;

/*
* 老师信息请求
* */
public class TeacherInfoPageActionRequest {
    public int TeacherId = 0;
    public int UserId = 0;
}
