/*
 * Codes push message kinds as ints with descriptions; the codes are 0, 1, 4, 5 and 6, so 2 and 3
 * are unused.
 */
package com.android.nageban.enums;

public enum PushMessageType {
    /*
    * 文本
    * */
    Text(0, "文本"),
    SingleGraphic(1, "单图文"),
    Addfriend(4, "好友添加请求"),
    Receivefriend(5, "接受好友请求"),
    Deletefriend(6, "删除好友请求");

    private int value = 0;
    private String des = "";

    PushMessageType(int _value, String _des) {
        this.value = _value;
        this.des = _des;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * Scans values() for an equal code; 4 returns Addfriend, while 2, 3 or any unlisted code
     * returns null.
     */
    public static final PushMessageType getEnumByValue(int _value) {
        PushMessageType currEnum = null;
        for (PushMessageType e : PushMessageType.values()) {
            if (e.getValue() == _value) {
                currEnum = e;
                break;
            }
        }
        return currEnum;
    }
}
