/*
 * Request data for changing the mobile number bound to a user ID.
 */
package com.android.nageban.enties;

/*
* 设置我绑定的手机
* */
public class SetMyMobileActionRequest {
    public int UserId = 0;
    public String Mobile = "";/*修改手机号*/
}
