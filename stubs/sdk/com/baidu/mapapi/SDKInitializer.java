// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): the plain stand-in map needs
// no engine or key, so there is nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
