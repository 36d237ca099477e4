/*
 * Codes five kinds of entry: not self, self, a class joined, a notice, and an add confirmation.
 * Each has an int value, the same number as a string key, and a description.
 */
package com.android.nageban.enums;

public enum IsSelfEnum {
    NotSelf(0, "0", "不是自己"),
    Self(1, "1", "自己"),
    JoinNewClass(2, "2", "加入了一个班级"),
    Notice(3, "3", "通知"),
    ConfirmMessage(4, "4","确认添加消息");

    private int value = 0;
    private String key = "";
    private String des = "";

    IsSelfEnum(int _value, String _key, String _des) {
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
     * Looks up by the int value only; a number outside 0 to 4, such as 5, returns null, and the
     * string key is not checked.
     */
    public static final IsSelfEnum getEnumByValue(int _value) {
        IsSelfEnum currEnum = null;
        for (IsSelfEnum e : IsSelfEnum.values()) {
            if (e.getValue() == _value) {
                currEnum = e;
                break;
            }
        }
        return currEnum;
    }
}
