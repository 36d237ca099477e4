// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.UiSettings): gesture switches. The
// stand-in map only pans, so rotation and overlooking stay off whatever is set.
package com.baidu.mapapi.map;

public class UiSettings {
	UiSettings() {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
	}
}
