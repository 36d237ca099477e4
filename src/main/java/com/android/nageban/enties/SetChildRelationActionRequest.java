/*
 * Request data linking a user to a child through a relation string.
 */
package com.android.nageban.enties;

/*
* 设置孩子的关系请求参数
* */
public class SetChildRelationActionRequest {
    public int UserId = 0;
    public int ChildId = 0;
    public String Relation = "";/*对应的关系*/
}
