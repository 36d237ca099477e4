/*
 * Result carrying the child's sex code, a success flag and an error message.
 */
package com.android.nageban.enties;

/**
 * 返回性别
 */
public class SetChildSexMethodResult {
    public int Sex = 0;
    public Boolean Success = false;
    public String ErrorMessage = "";
}
