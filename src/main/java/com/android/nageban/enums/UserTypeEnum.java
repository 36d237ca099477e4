package com.android.nageban.enums;

/**
 * 用户类型(大于100表示请求未处理)
 */
public enum UserTypeEnum {
	Friend(30, "家长"),
	Theacher(40, "老师"),
	Org(50, "机构");

	private int value = 0;
	private String des = "";

	private UserTypeEnum(int value, String des) {
		this.value = value;
		this.des = des;
	}

	public int getValue() {
		return value;
	}

	public String getDes() {
		return des;
	}

	public static final UserTypeEnum getEnumByValue(int value) {
		UserTypeEnum currEnum = null;
		for (UserTypeEnum e : UserTypeEnum.values()) {
			if (e.getValue() == value) {
				currEnum = e;
				break;
			}
		}
		return currEnum;
	}
}
