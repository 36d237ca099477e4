package android.slcore.enums;

/**
 * 下拉菜单样式
 */
public enum CmbStyleEnum {
	/**
	 * 默认
	 */
	Default
}
