/*
 * Request data for the user's avatar, holding only the user ID.
 */
package com.android.nageban.enties;

public class SetMyPhotoActionRequest {
    public int UserId = 0;
}
