/*
 * Result of setting the user's avatar: the photo path, a success flag and error text.
 */
package com.android.nageban.enties;

public class SetMyPhotoActionMethodResult {
    public String Photo = "";/*头像路径*/
    public Boolean Success = false;/*是否操作成功*/
    public String ErrorMessage = "";
}
