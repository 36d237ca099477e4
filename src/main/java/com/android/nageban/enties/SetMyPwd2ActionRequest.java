/*
 * Password-setting request with mobile number, new password, invite code, and two
 * registration-purpose flags that both default to false.
 */
package com.android.nageban.enties;

/*
* 密码设置请求
* */
public class SetMyPwd2ActionRequest {
    public String MobileNumber = "";
    public String NewPwd = "";
    public Boolean ForFamilyUserReg = false;/*是否用于家长注册*/
    public Boolean ForOrgUserReg = false;/*是否用于机构注册*/
    public String InviteCode = "";
}
