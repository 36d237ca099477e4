/*
 * User type codes spaced by ten: Friend is 30, Theacher 40 and Org 50.
 */
package com.android.nageban.enums;

/**
 * 用户类型(大于100表示请求未处理)
 */
public enum UserTypeEnum {
	Friend(30),
	Theacher(40),
	Org(50);

	private int value = 0;

	private UserTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
