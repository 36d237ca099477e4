/*
 * Result of setting a child's photo: a photo string, a success flag and a failure message.
 */
package com.android.nageban.enties;

/*
* 设置孩子照片返回
* */
public class SetChildPhotoMethodResult {
    public String Photo = "";/*返回的照片*/
    public Boolean Success = false;
    public String ErrorMessage = "";/*失败信息*/
}
