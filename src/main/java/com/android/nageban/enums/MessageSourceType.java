/*
 * Message source kinds, each with an integer code and a display label; getEnumByValue maps a
 * stored code back to its constant.
 */
package com.android.nageban.enums;

/**
 * 消息来源类型(存于本地消息表 messageSourceType, 群聊固定为2)
 */
public enum MessageSourceType {
	Friend(0, "好友"),
	Teacher(1, "老师"),
	Room(2, "班级群聊"),
	Organization(3, "机构通知");

	private int value = 0;
	private String des = "";

	private MessageSourceType(int value, String des) {
		this.value = value;
		this.des = des;
	}

	public int getValue() {
		return value;
	}

	public String getDes() {
		return des;
	}

	/**
	 * Scans all four constants in turn; an unknown code such as 7 returns null, so callers must
	 * check for null.
	 */
	public static final MessageSourceType getEnumByValue(int value) {
		MessageSourceType currEnum = null;
		for (MessageSourceType e : MessageSourceType.values()) {
			if (e.getValue() == value) {
				currEnum = e;
				break;
			}
		}
		return currEnum;
	}
}
