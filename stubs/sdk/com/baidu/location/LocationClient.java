// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): the location device.
// After start() it hands its listeners a fix on the main thread, read from the string resources
// location_latitude / location_longitude when the app defines them, else a fixed default; with a
// scan span > 0 it repeats the fix every scanSpan ms until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final double DEFAULT_LATITUDE = 39.915119;
	private static final double DEFAULT_LONGITUDE = 116.403963;
	private static final float DEFAULT_RADIUS = 40f;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			// A listener may have called stop() meanwhile.
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation readFix() {
		String lat = readSetting("location_latitude");
		String lng = readSetting("location_longitude");
		if (lat != null && lng != null) {
			return new BDLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()), DEFAULT_RADIUS);
		}
		return new BDLocation(DEFAULT_LATITUDE, DEFAULT_LONGITUDE, DEFAULT_RADIUS);
	}

	private String readSetting(String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? null : context.getString(id);
	}
}
