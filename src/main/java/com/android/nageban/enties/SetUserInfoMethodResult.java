/*
 * Result of updating user info; UserInfo stays null unless it is filled, so check it before use.
 */
package com.android.nageban.enties;

public class SetUserInfoMethodResult {
    public UserEntity UserInfo = null;/*用户信息*/
    public Boolean Success = false;
    public String ErrorMessage = "";
}
