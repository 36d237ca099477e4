package com.android.nageban.enums;

/**
 * 筛选结果类型
 */
public enum ScreeningResultTypeEnum {
	Course(0, "课程"),
	Org(1, "机构");

	private int value = 0;
	private String des = "";

	private ScreeningResultTypeEnum(int value, String des) {
		this.value = value;
		this.des = des;
	}

	public int getValue() {
		return value;
	}

	public String getDes() {
		return des;
	}

	public static final ScreeningResultTypeEnum getEnumByValue(int value) {
		ScreeningResultTypeEnum currEnum = null;
		for (ScreeningResultTypeEnum e : ScreeningResultTypeEnum.values()) {
			if (e.getValue() == value) {
				currEnum = e;
				break;
			}
		}
		return currEnum;
	}
}
