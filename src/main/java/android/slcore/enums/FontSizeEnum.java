/*
 * Five font-size levels, each carrying a fixed int code from 0 to 4 returned by getValue.
 */
package android.slcore.enums;

/**
 * 网页字体大小
 */
public enum FontSizeEnum {
	SMALLEST(0),
	SMALLER(1),
	NORMAL(2),
	LARGER(3),
	LARGEST(4);

	private int value = 0;

	private FontSizeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
