package com.android.nageban.enums;

/**
 * 搜索类型
 */
public enum NGBSearchTypeEnum {
	Org(0, "机构"),
	Course(1, "课程");

	private int value = 0;
	private String des = "";

	private NGBSearchTypeEnum(int value, String des) {
		this.value = value;
		this.des = des;
	}

	public int getValue() {
		return value;
	}

	public String getDes() {
		return des;
	}

	public static final NGBSearchTypeEnum getEnumByValue(int value) {
		NGBSearchTypeEnum currEnum = null;
		for (NGBSearchTypeEnum e : NGBSearchTypeEnum.values()) {
			if (e.getValue() == value) {
				currEnum = e;
				break;
			}
		}
		return currEnum;
	}
}
