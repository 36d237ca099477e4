// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): the client's settings.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan = 0;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
