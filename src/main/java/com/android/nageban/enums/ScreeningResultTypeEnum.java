/*
 * Screening result codes, ordered the reverse of NGBSearchTypeEnum: Course is 0 and Org is 1.
 */
package com.android.nageban.enums;

/**
 * 筛选结果类型
 */
public enum ScreeningResultTypeEnum {
	Course(0),
	Org(1);

	private int value = 0;

	private ScreeningResultTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
