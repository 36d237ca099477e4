/*
 * Names where a friend entry came from, each with a string key and a description saying whether
 * user info must be fetched again; only SearchResult says it need not.
 */
package com.android.nageban.enums;

public enum FriendSourceEnum {
    ClassesMembers("ClassesMembers", "班级成员(需要重新获取用户信息)"),
    FriendList("FriendList", "好友列表(需要重新获取用户信息)"),
    SameClassParents("SameClassParents", "同班家长(需要重新获取用户信息)"),
    SearchResult("SearchResult", "搜索结果(不需要重新获取用户信息)"),
    TearcherList("TearcherList", "老师列表(需要重新获取用户信息)");

    private String value = "";
    private String des = "";

    FriendSourceEnum(String _value, String _des) {
        this.value = _value;
        this.des = _des;
    }

    public String getValue() {
        return value;
    }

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
     * Scans values() for an exact, case-sensitive key match; an unknown or null key yields null,
     * so "searchresult" gives null.
     */
    public static final FriendSourceEnum getEnumByValue(String _value) {
        FriendSourceEnum currEnum = null;
        for (FriendSourceEnum e : FriendSourceEnum.values()) {
            if (e.getValue().equals(_value)) {
                currEnum = e;
                break;
            }
        }
        return currEnum;
    }

}
