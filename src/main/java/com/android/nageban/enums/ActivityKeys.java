/*
 * Maps each screen or tab to a string key and a Chinese description, and looks a constant up from
 * its key. The lookup scans values() in declaration order and stops at the first match, which
 * matters because some keys repeat.
 */
package com.android.nageban.enums;

public enum ActivityKeys {
    MapForMerKey("MapForMer", "商家位置信息"),                /*商家位置信息*/
    DiscoveryKey("Discovery", "哪个班页签"),
    GrowupKey("Growup", "成长页签"),
    MessageKey("Message", "消息页签"),
    MailKey("Mail", "通讯录页签"),
    /**
     * Shares the key "My" with the later My constant, so a lookup of "My" returns MyKey; MailKey
     * and Mail clash the same way.
     */
    MyKey("My", "我的页签"),
    OrgAreaDetail("OrgAreaDetail", "机构明细"),
    OtherOrgArea("OtherOrgArea","其它分校"),
    CourseIntroduce("CourseIntroduce","课程介绍"),
    ChatMain("ChatMain", "会话窗口"),
    SelectContacts("SelectContacts", "选择联系人"),/*选择要处理的用户(群组(创建群组讨论组)，添加群组用户列表，删除讨论组用户，邀请好友加入群组，建立通话等等)*/
    Login("Login", "登录页"),
    Main("Main", "主页面"),
    SearchResultList("SearchResultList", "搜索结果列表"),/*搜索结果列表*/
    NgbSearch("NgbSearch", "哪个班页签搜索"),/*哪个班搜索*/
    NewFriend("NewFriend", "新好友"),/*新好友*/
    My("My", "我的"),
    Register("Register", "注册"),
    AddGrowupRecord("AddGrowupRecord", "添加成长记录"),
    Mail("Mail", "通讯录"),/*通讯录*/
    OrgList("OrgList", "关注机构"),/*关注机构*/
    NoticeKey("Notice", "通知列表"),/*通知列表*/
    SetPassWord("SetPassWord", "密码"),/*密码*/
    MyFamily("MyFamily", "我的家庭"),/*我的家庭*/;

    private String value = "";
    private String des = "";

    ActivityKeys(String _value, String _des) {
        this.value = _value;
        this.des = _des;
    }

    public String getValue() {
        return value;
    }

    /**
     * Changes the key on the shared constant for the whole process, so later lookups use the new
     * key.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * Returns null when no key matches, including for a null argument, because equals(null) is
     * false.
     */
    public static final ActivityKeys getEnumByValue(String _value) {
        ActivityKeys currEnum = null;
        for (ActivityKeys e : ActivityKeys.values()) {
            if (e.getValue().equals(_value)) {
                currEnum = e;
                break;
            }
        }
        return currEnum;
    }

}
