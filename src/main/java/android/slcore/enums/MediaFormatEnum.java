package android.slcore.enums;

/**
 * 录音编码格式
 */
public enum MediaFormatEnum {
	/**
	 * AAC
	 */
	AAC,
	/**
	 * AAC_ELD
	 */
	AAC_ELD,
	/**
	 * AMR_NB
	 */
	AMR_NB,
	/**
	 * AMR_WB
	 */
	AMR_WB,
	/**
	 * HE_AAC
	 */
	HE_AAC
}
