// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode.GeoCoder): reverse geocoding
// without a server. The answer goes to the listener on the main thread, with an address built
// from the coordinates ("北纬x 东经y").
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener = null;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng ll = option.location;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(describe(ll)));
			}
		});
		return true;
	}

	private static String describe(LatLng ll) {
		return String.format(Locale.US, "%s%.6f %s%.6f",
				ll.latitude >= 0 ? "北纬" : "南纬", Math.abs(ll.latitude),
				ll.longitude >= 0 ? "东经" : "西经", Math.abs(ll.longitude));
	}
}
