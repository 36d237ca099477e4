/*
 * Numbers the ways a serial number can order its time, Guid and custom parts, from 0 to 13, each
 * with a Chinese label. getEnumByValue maps a stored number back to its constant.
 */
package com.android.nageban.enums;

public enum SerialNumberGroupEnum {
	
	TimeSerialNumber(0,"时间序列号"),
	TimeGuidSerialNumber(1,"时间-Guid序列号"),
	TimeCustomSerialNumber(2,"时间-自定义序列号"),
	TimeCustomGuidSerialNumber(3,"时间-自定义-Guid序列号"),
	TimeGuidCustomSerialNumber(4,"时间-Guid-自定义"),
	GuidSerialNumber(5,"Guid序列号"),
	GuidTimeSerialNumber(6,"Guid-时间序列号"),
	GuidTimeCustomSerialNumber(7,"Guid-时间-自定义序列号"),
	GuidCustomTimeSerialNumber(8,"Guid-自定义-时间序列号"),
	GuidCustomSerialNumber(9,"Guid-自定义序列号"),
	CustomTimeSerialNumber(10,"自定义-时间序列号"),
	CustomGuidSerialNumber(11,"自定义-Guid序列号"),
	CustomTimeGuidSerialNumber(12,"自定义-时间-Guid序列号"),
	CustomGuidTimeSerialNumber(13,"自定义-Guid-时间序列号");
	
	
	private int value = 0;
	private String des = "";

	private SerialNumberGroupEnum(int value, String des) {
		this.value = value;
		this.des = des;
	}

	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}

	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}

	
	/**
	 * Scans in declaration order and returns the first constant whose code equals the argument.
	 * With the declared codes, 3 gives TimeCustomGuidSerialNumber, while 14 or -1 gives null. A
	 * setValue call changes which number matches.
	 */
	public static final SerialNumberGroupEnum getEnumByValue(int value) {
		SerialNumberGroupEnum currEnum = null;
		for (SerialNumberGroupEnum e : SerialNumberGroupEnum.values()) {
			if (e.getValue() == value) {
				currEnum = e;
				break;
			}
		}
		return currEnum;
	}
	
}
