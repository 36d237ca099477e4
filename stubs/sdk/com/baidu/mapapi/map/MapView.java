// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): a plain view instead of the map
// renderer. It paints a flat background, the markers and the "my location" dot at their projected
// pixels; a drag pans the map (status change start/change/finish) and a tap on a marker's icon
// goes to the marker click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private static final int BACKGROUND = Color.rgb(0xF2, 0xEF, 0xE9);

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, downY, lastX, lastY;
	private boolean dragging = false;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Both of these are empty here. In the Baidu MapView they pause and resume map rendering and
	 * must follow the activity's lifecycle.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.destroy();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawMap(canvas, getWidth(), getHeight());
	}

	void drawMap(Canvas canvas, int width, int height) {
		canvas.drawColor(BACKGROUND);
		Projection prj = map.getProjection();
		for (Overlay o : map.overlays) {
			if (o instanceof Marker) {
				Marker m = (Marker) o;
				Bitmap icon = m.icon == null ? null : m.icon.bitmap;
				if (icon == null || icon.isRecycled()) {
					continue;
				}
				Point p = prj.toScreenLocation(m.position);
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
			}
		}
		MyLocationData d = map.myLocationData;
		if (map.myLocationEnabled && d != null) {
			Point p = prj.toScreenLocation(new LatLng(d.latitude, d.longitude));
			float density = getResources().getDisplayMetrics().density;
			float accuracy = (float) (d.accuracy / prj.metresPerPixel(map.getMapStatus().zoom));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(0x40, 0x33, 0x88, 0xFF));
			canvas.drawCircle(p.x, p.y, accuracy, paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(p.x, p.y, 8 * density, paint);
			paint.setColor(Color.rgb(0x33, 0x88, 0xFF));
			canvas.drawCircle(p.x, p.y, 6 * density, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// This handles only a one-finger drag and a tap. There is no pinch or double-tap zoom,
		// which the Baidu MapView supports.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
					dragging = true;
					map.fireStart();
				}
			}
			if (dragging) {
				map.panBy(x - lastX, y - lastY);
				map.fireChange();
			}
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				map.fireFinish();
			} else {
				map.tapAt(x, y);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				map.fireFinish();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
