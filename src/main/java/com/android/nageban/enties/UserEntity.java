package com.android.nageban.enties;

/**
 * 用户信息
 */
public class UserEntity {
    /*用户编号*/
    public int ID = 0;
    /*用户名*/
    public String Name = "";
    /*头像*/
    public String Photo = "";
    /*性别*/
    public int Sex = 0;
    /*手机号码*/
    public String Mobile = "";
    /*Jid*/
    public String JID = "";
    /*用户类型*/
    public int UserType = 0;
    /*是否有家庭信息*/
    public Boolean HasFamily = false;
    /*是否设置过基本信息*/
    public Boolean HasSetBaseInfo = false;
    /*用户登陆名*/
    public String LoginName = "";
    /*所在分校名称*/
    public String OrgName = "";
    /*是否跟机构有过交流*/
    public Boolean HasOrg = false;
    /**
     * The Boolean fields here are boxed and start false; unboxing one that has been set to null
     * throws.
     */
    public String Introduce = "";
    /*是否有新关注会员*/
    public Boolean HasNewApplyMember = false;
}
