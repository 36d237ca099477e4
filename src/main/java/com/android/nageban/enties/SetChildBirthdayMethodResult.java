/*
 * Result of setting a child's birthday: the birthday, a success flag and error text.
 */
package com.android.nageban.enties;

/**
 * 设置孩子生日结果
 */
public class SetChildBirthdayMethodResult {
    public String Birthday = "";
    public Boolean Success = false;
    public String ErrorMessage = "";
}
