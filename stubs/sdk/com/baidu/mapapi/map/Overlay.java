// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay): something drawn on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
	BaiduMap map = null;
	Bundle extraInfo = null;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
