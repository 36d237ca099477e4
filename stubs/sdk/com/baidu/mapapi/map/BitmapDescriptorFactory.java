// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptorFactory): wraps a bitmap
// as a marker icon.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(image);
	}
}
