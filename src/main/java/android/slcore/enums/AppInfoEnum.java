package android.slcore.enums;

/**
 * 应用信息项
 */
public enum AppInfoEnum {
	/**
	 * 版本号
	 */
	VersionCode,
	/**
	 * 版本名称
	 */
	VersionName,
	/**
	 * 包名
	 */
	PackageName,
	/**
	 * 设备号
	 */
	DeviceNumber
}
