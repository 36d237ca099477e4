/*
 * Default values held as enum constants; PageIndexDefault carries 1, the starting page index.
 */
package com.android.nageban.enums;

/**
 * 默认值
 */
public enum DefValueEnum {
	PageIndexDefault(1);

	private int value = 0;

	private DefValueEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
