/*
 * Request data for renaming a child, identified by child ID and parent ID.
 */
package com.android.nageban.enties;

    /*
    * 设置孩子姓名请求
    * */
public class SetChildNameActionRequest {
    public int ChildId = 0;
    public String Name = "";
    public int ParentId = 0;
}
