/*
 * Holds the same five fields as SetMyPwd2ActionRequest in a different order; both purpose flags
 * default to false.
 */
package com.android.nageban.enties;

/*
* 密码设置请求
* */
public class SetMyPwdActionRequest {
    public String MobileNumber = "";
    public String NewPwd = "";
    public String InviteCode = "";
    public Boolean ForFamilyUserReg = false;/*是否用于家长注册*/
    public Boolean ForOrgUserReg = false;/*是否用于机构注册*/
}
