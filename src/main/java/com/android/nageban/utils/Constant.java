/*
 * Shared string keys; each constant's value is the same text as its name.
 */
package com.android.nageban.utils;

public class Constant {
	/**
	 * 是否关联家长用户 T F
	 */
	public static final String HasFamily = "HasFamily";
	public static final String StartServiceForLogin="StartServiceForLogin";
	/**
	 * 进入别的窗体，启动服务
	 */
	public static final String StartServiceForSetPassWord="StartServiceForSetPassWord";

}
