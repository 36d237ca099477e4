package android.slcore.enums;

/** 文件类型 */
public enum FileType {
	/** word */
	doc(".doc", ""),

	/** word *x */
	docx(".docx", ""),

	/** word 模板 */
	dotx(".dotx", ""),

	/** 图片 */
	png(".png", ""),

	/** pdf */
	pdf(".pdf", ""),

	/** 文本文件 */
	txt(".txt", ""),

	/** Excel */
	xls(".xls", ""),

	/** Excel *x */
	xlsx(".xlsx", ""),

	/** 图片 */
	gif(".gif", ""),

	/** 图片 */
	jpeg(".jpeg", ""),

	/** 图片 */
	jpg(".jpg", ""),

	/** Power Point */
	ppt(".ppt", ""),

	/** Power Point *x */
	pptx(".pptx", "");

	/**
	 * Each value includes the leading dot, so a lookup must pass ".pdf", not "pdf".
	 */
	private String value = "";
	private String des = "";

	private FileType(String value, String des) {
		this.value = value;
		this.des = des;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The setters change the shared enum constant for the whole process, and that affects every
	 * later getEnumByValue call.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * The match ignores case, so ".PDF" finds pdf. An unknown or null value returns null.
	 */
	public static final FileType getEnumByValue(String value) {
		FileType currEnum = null;
		for (FileType e : FileType.values()) {
			if (e.getValue().equalsIgnoreCase(value)) {
				currEnum = e;
				break;
			}
		}
		return currEnum;
	}
}
