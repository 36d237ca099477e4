/*
 * Request data for setting a child's birthday: child ID, birthday string and parent ID.
 */
package com.android.nageban.enties;

/*
* 设置孩子生日接口参数
* */
public class SetChildBirthdayActionRequest {
    public int ChildId = 0;
    public String Birthday = "";
    public int ParentId = 0;
}
