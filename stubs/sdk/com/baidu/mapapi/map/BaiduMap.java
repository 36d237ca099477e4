// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): the map state behind a MapView.
// It keeps the status (centre, zoom), the overlays, the "my location" dot and the listeners;
// status changes are announced to the OnMapStatusChangeListener on the main thread.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final Projection projection = new Projection(this);
	final List<Overlay> overlays = new ArrayList<Overlay>();

	private LatLng target = new LatLng(39.915119, 116.403963);
	private float zoom = 12f;
	boolean myLocationEnabled = false;
	MyLocationData myLocationData = null;

	private OnMapStatusChangeListener statusListener = null;
	private OnMarkerClickListener markerListener = null;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		applyUpdate(update);
	}

	/**
	 * This jumps to the new status at once, just like setMapStatus. The Baidu SDK animates the
	 * change over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		applyUpdate(update);
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom, new Point(viewWidth() / 2, viewHeight() / 2));
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	public void clear() {
		for (Overlay o : overlays) {
			o.map = null;
		}
		overlays.clear();
		view.invalidate();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return projection;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.createOverlay();
		o.map = this;
		overlays.add(o);
		view.invalidate();
		return o;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	/**
	 * The snapshot draws this view's flat background, markers and location dot, not the rendered
	 * map tiles that the Baidu SDK captures.
	 */
	public void snapshot(final SnapshotReadyCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = Bitmap.createBitmap(viewWidth(), viewHeight(), Bitmap.Config.ARGB_8888);
				view.drawMap(new Canvas(bmp), viewWidth(), viewHeight());
				callback.onSnapshotReady(bmp);
			}
		});
	}

	void removeOverlay(Overlay o) {
		overlays.remove(o);
		o.map = null;
		view.invalidate();
	}

	private void applyUpdate(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		view.invalidate();
		handler.post(new Runnable() {
			@Override
			public void run() {
				fireStart();
				fireChange();
				fireFinish();
			}
		});
	}

	// Drag by (dx, dy) pixels: the content follows the finger, so the centre moves the other way.
	void panBy(float dx, float dy) {
		MapStatus s = getMapStatus();
		target = projection.fromScreen(s.targetScreen.x - dx, s.targetScreen.y - dy);
		view.invalidate();
	}

	void fireStart() {
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(getMapStatus());
		}
	}

	void fireChange() {
		if (statusListener != null) {
			statusListener.onMapStatusChange(getMapStatus());
		}
	}

	void fireFinish() {
		if (statusListener != null) {
			statusListener.onMapStatusChangeFinish(getMapStatus());
		}
	}

	// A tap hands the topmost marker whose icon covers the point to the marker listener.
	void tapAt(float x, float y) {
		if (markerListener == null) {
			return;
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay o = overlays.get(i);
			if (o instanceof Marker) {
				Marker m = (Marker) o;
				Bitmap icon = m.icon == null ? null : m.icon.bitmap;
				if (icon == null || icon.isRecycled()) {
					continue;
				}
				Point p = projection.toScreenLocation(m.position);
				if (x >= p.x - icon.getWidth() / 2f && x <= p.x + icon.getWidth() / 2f
						&& y >= p.y - icon.getHeight() && y <= p.y) {
					markerListener.onMarkerClick(m);
					return;
				}
			}
		}
	}

	void destroy() {
		handler.removeCallbacksAndMessages(null);
		clear();
		statusListener = null;
		markerListener = null;
	}

	// Before the view is laid out, the map is taken to fill the screen.
	private int viewWidth() {
		int w = view.getWidth();
		return w > 0 ? w : view.getResources().getDisplayMetrics().widthPixels;
	}

	private int viewHeight() {
		int h = view.getHeight();
		return h > 0 ? h : view.getResources().getDisplayMetrics().heightPixels;
	}
}
