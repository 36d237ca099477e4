/*
 * Request data for a child's photo, holding only child and parent IDs, no image.
 */
package com.android.nageban.enties;

/*
* 设置孩子照片请求参数
* */
public class SetChildPhotoActionRequest {
    public int ChildId = 0;
    public int ParentId = 0;

}
