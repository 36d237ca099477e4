/*
 * Request data for renaming a user, identified by user ID.
 */
package com.android.nageban.enties;

/*
* 设置我的名称请求
* */
public class SetMyNameActionRequest {
    public int UserId = 0;
    public String Name = "";
}
