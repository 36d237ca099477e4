/*
 * Groups the requests for editing the user's own profile details and a child's photo.
 */
package com.android.nageban.enties;

public class SetMy {
    public SetUserInfoActionRequest setUserInfoActionRequest = null;/*用户基本信息*/
    public SetMyNameActionRequest setMyNameRequest = null;
    public SetMySexActionRequest setMySexRequest = null;
    public SetMyMobileActionRequest setMyMobileRequest = null;
    public SetMyPhotoActionRequest setMyphotoRequest = null;
    public SetChildPhotoActionRequest setChildPhotoActionRequest = null;

    /**
     * Replaces every null default with a new empty request, so all six fields are non-null after
     * construction; each is a separate object, so a UserId set on one must also be set on the
     * others.
     */
    public SetMy() {
        setUserInfoActionRequest = new SetUserInfoActionRequest();/*用户基本信息*/
        setMyphotoRequest = new SetMyPhotoActionRequest();/*设置用户照片*/
        setChildPhotoActionRequest = new SetChildPhotoActionRequest();/*设置孩子照片*/
        setMyNameRequest = new SetMyNameActionRequest();/*设置用户名称*/
        setMySexRequest = new SetMySexActionRequest();/*修改性别*/
        setMyMobileRequest = new SetMyMobileActionRequest();/*修改绑定手机*/
    }
}
