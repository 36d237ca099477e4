/*
 * Teacher row with an ID, a name and a photo, defaulting to 0 or empty.
 */
package com.android.nageban.enties;

public class TeacherRowItem {
    public int TeacherId = 0;//老师ID
    public String Name = "";
    public String Photo = "";
}
