/*
 * Request data that updates a user's name and sex code together.
 */
package com.android.nageban.enties;

/*
* 设置用户基本信息请求参数
* */
public class SetUserInfoActionRequest {
    public int UserId = 0;
    public String Name = "";
    public int Sex = 0;/*性别*/
}
