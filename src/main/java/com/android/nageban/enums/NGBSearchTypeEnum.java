/*
 * Search target codes: Org is 0 and Course is 1.
 */
package com.android.nageban.enums;

/**
 * 搜索类型
 */
public enum NGBSearchTypeEnum {
	Org(0),
	Course(1);

	private int value = 0;

	private NGBSearchTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
