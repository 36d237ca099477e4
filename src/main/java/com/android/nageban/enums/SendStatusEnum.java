package com.android.nageban.enums;

/**
 * 消息发送状态
 */
public enum SendStatusEnum {
	Sent(0, "发送中"),
	Successfully(1, "发送成功"),
	Failure(2, "发送失败");

	private int value = 0;
	private String des = "";

	private SendStatusEnum(int value, String des) {
		this.value = value;
		this.des = des;
	}

	public int getValue() {
		return value;
	}

	public String getDes() {
		return des;
	}

	public static final SendStatusEnum getEnumByValue(int value) {
		SendStatusEnum currEnum = null;
		for (SendStatusEnum e : SendStatusEnum.values()) {
			if (e.getValue() == value) {
				currEnum = e;
				break;
			}
		}
		return currEnum;
	}
}
