/*
 * Request data for a child's sex, coded as an int that defaults to 0.
 */
package com.android.nageban.enties;

/*
* 设置孩子的性别请求参数
* */
public class SetChildSexActionRequest {
    public int UserId = 0;
    public int ChildId = 0;
    public int Sex = 0;
}
