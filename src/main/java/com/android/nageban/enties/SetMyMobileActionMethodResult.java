/*
 * Result of changing the bound mobile number: the number, a success flag and error text.
 */
package com.android.nageban.enties;

/*
* 设置绑定手机
* */
public class SetMyMobileActionMethodResult {
    public String Mobile = "";
    public Boolean Success = false;
    public String ErrorMessage = "";
}
