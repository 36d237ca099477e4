// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): the client's settings.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps = false;
	String coorType = "bd09ll";
	int scanSpan = 0;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
