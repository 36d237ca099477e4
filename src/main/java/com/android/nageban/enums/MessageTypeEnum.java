/*
 * Lists seven message kinds, each with a string key equal to its constant name, an int code from 0
 * to 6 in declaration order, and a Chinese description. Two lookups map back to a constant, one by
 * key ignoring case and one by int code; both return null when nothing matches.
 */
package com.android.nageban.enums;

public enum MessageTypeEnum {
    /**
     * 文本消息
     */
    Text("Text", 0, "文本"),
    /**
     * 图片
     */
    Image("Image", 1, "图片"),
    /**
     * 语音消息
     */
    Voice("Voice", 2, "语音"),
    /**
     * 位置消息
     */
    Location("Location", 3, "位置"),
    /**
     * 联系人名片
     */
    Card("Card", 4, "名片"),
    /**
     * 单图文消息
     */
    SingleImage("SingleImage", 5, "单图文"),
    /**
     * 系统消息
     */
    SystemMessage("SystemMessage", 6, "系统消息");

    private String key = "";
    private int value = 0;
    private String des = "";

    MessageTypeEnum(String _key, int _value, String _des) {
        this.key = _key;
        this.value = _value;
        this.des = _des;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    /**
     * The setters change the shared constant, so later lookups by key or value see the new data.
     */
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
     * Case-insensitive, so "image" and "IMAGE" both give Image; a null key never matches and
     * yields null.
     */
    public static final MessageTypeEnum getEnumByKey(String _key) {
        MessageTypeEnum currEnum = null;
        for (MessageTypeEnum e : MessageTypeEnum.values()) {
            if (e.getKey().equalsIgnoreCase(_key)) {
                currEnum = e;
                break;
            }
        }
        return currEnum;
    }

    /**
     * For example, 3 gives Location and 7 gives null.
     */
    public static final MessageTypeEnum getEnumByValue(int _value) {
        MessageTypeEnum currEnum = null;
        for (MessageTypeEnum e : MessageTypeEnum.values()) {
            if (e.getValue() == _value) {
                currEnum = e;
                break;
            }
        }
        return currEnum;
    }

}
