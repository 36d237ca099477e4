/*
 * Two request address kinds with fixed codes 0 and 1, returned by getValue.
 */
package android.slcore.enums;

/**
 * 请求地址类型
 */
public enum RequestUrlEnum {
	DataUrl(0),
	UploadFileUrl(1);

	private int value = 0;

	private RequestUrlEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
