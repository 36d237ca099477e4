/*
 * Result of setting a relation: the relation string, a success flag and error text.
 */
package com.android.nageban.enties;

/*
* 设置孩子的关系返回
* */
public class SetChildRelationMethodResult {
    public String Relation = "";/*关系*/
    public Boolean Success = false;
    public String ErrorMessage = "";/*设置错误信息*/
}
