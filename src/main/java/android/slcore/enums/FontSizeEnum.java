package android.slcore.enums;

/**
 * 网页字体大小
 */
public enum FontSizeEnum {
	SMALLEST(0, "最小"),
	SMALLER(1, "较小"),
	NORMAL(2, "正常"),
	LARGER(3, "较大"),
	LARGEST(4, "最大");

	private int value = 0;
	private String des = "";

	private FontSizeEnum(int value, String des) {
		this.value = value;
		this.des = des;
	}

	public int getValue() {
		return value;
	}

	public String getDes() {
		return des;
	}

	public static final FontSizeEnum getEnumByValue(int value) {
		FontSizeEnum currEnum = null;
		for (FontSizeEnum e : FontSizeEnum.values()) {
			if (e.getValue() == value) {
				currEnum = e;
				break;
			}
		}
		return currEnum;
	}
}
