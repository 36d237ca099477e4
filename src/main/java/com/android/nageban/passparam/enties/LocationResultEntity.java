/*
 * Holds coordinates, an address text, and a screenshot's file name and path, all zero or empty at
 * first.
 */
package com.android.nageban.passparam.enties;

public class LocationResultEntity {
	//纬度
	public double Latitude = 0;
	//经度
	public double Longitude = 0;
	//地址描述
	public String AddressInfo = "";
	//缩略截图
	public String ScreenshotsFileName = "";
	//前台截图地址
	public String ScreenshotsFilePath = "";
}
