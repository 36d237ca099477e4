/*
 * Names three ways of logging out, from the main page's double press, from settings, and from the
 * global error catcher. Each has an int value, a matching string key and a description.
 */
package com.android.nageban.enums;

public enum LoginOutEnum {
    MainLoginOut(0, "0","Main页(点击两次退出)"),
    SetLoginOut(1, "1","设置(退出)"),
    GlobalErrorLoginOut(2, "2", "全局错误捕捉退出");

    private int value = 0;
    private String key = "";
    private String des = "";

    LoginOutEnum(int _value, String _key, String _des) {
        this.value = _value;
        this.key = _key;
        this.des = _des;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * Matches on the int value only; 0 gives MainLoginOut, 2 gives GlobalErrorLoginOut, and any
     * other number gives null.
     */
    public static final LoginOutEnum getEnumByValue(int _value) {
        LoginOutEnum currEnum = null;
        for (LoginOutEnum e : LoginOutEnum.values()) {
            if (e.getValue() == _value) {
                currEnum = e;
                break;
            }
        }
        return currEnum;
    }
}
