/*
 * Teacher summary row with teacher ID, user ID, photo and name, all given defaults.
 */
package com.android.nageban.enties;

public class TeachInfoItem {
    public int TeacherId = 0;//老师ID
    public int UserId = 0;
    public String Photo = "";
    public String Name = "";
}
