/*
 * Holds only a teacher ID, defaulting to 0.
 */
package com.android.nageban.enties;

public class TeacherDetailInitData {
    public int TeacherId = 0;
}
