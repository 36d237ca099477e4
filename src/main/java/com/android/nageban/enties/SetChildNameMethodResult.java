/*
 * Result of renaming a child: the name, a success flag defaulting to false, and error text.
 */
package com.android.nageban.enties;

/**
 * 请求孩子姓名返回
 */
public class SetChildNameMethodResult {
    public String Name = "";
    public Boolean Success = false;
    public String ErrorMessage = "";
}
