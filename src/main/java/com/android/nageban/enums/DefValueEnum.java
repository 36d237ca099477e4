package com.android.nageban.enums;

/**
 * 默认值
 */
public enum DefValueEnum {
	PageIndexDefault(1, "默认页码");

	private int value = 0;
	private String des = "";

	private DefValueEnum(int value, String des) {
		this.value = value;
		this.des = des;
	}

	public int getValue() {
		return value;
	}

	public String getDes() {
		return des;
	}

	public static final DefValueEnum getEnumByValue(int value) {
		DefValueEnum currEnum = null;
		for (DefValueEnum e : DefValueEnum.values()) {
			if (e.getValue() == value) {
				currEnum = e;
				break;
			}
		}
		return currEnum;
	}
}
