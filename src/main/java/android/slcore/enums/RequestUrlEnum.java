package android.slcore.enums;

/**
 * 请求地址类型
 */
public enum RequestUrlEnum {
	DataUrl(0, "数据请求地址"),
	UploadFileUrl(1, "文件上传地址");

	private int value = 0;
	private String des = "";

	private RequestUrlEnum(int value, String des) {
		this.value = value;
		this.des = des;
	}

	public int getValue() {
		return value;
	}

	public String getDes() {
		return des;
	}

	public static final RequestUrlEnum getEnumByValue(int value) {
		RequestUrlEnum currEnum = null;
		for (RequestUrlEnum e : RequestUrlEnum.values()) {
			if (e.getValue() == value) {
				currEnum = e;
				break;
			}
		}
		return currEnum;
	}
}
