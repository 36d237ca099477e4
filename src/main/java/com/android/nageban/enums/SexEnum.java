/*
 * Sex values, each with an integer code and a display label; getEnumByValue turns a code back into
 * its constant.
 */
package com.android.nageban.enums;

/**
 * 性别
 */
public enum SexEnum {
	Boy(0, "男"),
	Girl(1, "女");

	private int value = 0;
	private String des = "";

	private SexEnum(int value, String des) {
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
	 * Any code other than 0 or 1 returns null.
	 */
	public static final SexEnum getEnumByValue(int value) {
		SexEnum currEnum = null;
		for (SexEnum e : SexEnum.values()) {
			if (e.getValue() == value) {
				currEnum = e;
				break;
			}
		}
		return currEnum;
	}
}
