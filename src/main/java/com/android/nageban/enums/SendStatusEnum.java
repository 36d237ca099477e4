/*
 * Message send states by code: Sent is 0, Successfully 1 and Failure 2.
 */
package com.android.nageban.enums;

/**
 * 消息发送状态
 */
public enum SendStatusEnum {
	Sent(0),
	Successfully(1),
	Failure(2);

	private int value = 0;

	private SendStatusEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
