// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Projection): converts between coordinates
// and the map view's pixels, linearly around the map centre: 2^(18 - zoom) metres per pixel.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private static final double METRES_PER_DEGREE = 6371000.0 * Math.PI / 180.0;

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		return fromScreen(point.x, point.y);
	}

	public Point toScreenLocation(LatLng latLng) {
		MapStatus s = map.getMapStatus();
		double mpp = metresPerPixel(s.zoom);
		double x = s.targetScreen.x + (latLng.longitude - s.target.longitude) * lngMetres(s.target) / mpp;
		double y = s.targetScreen.y - (latLng.latitude - s.target.latitude) * METRES_PER_DEGREE / mpp;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	LatLng fromScreen(double x, double y) {
		MapStatus s = map.getMapStatus();
		double mpp = metresPerPixel(s.zoom);
		double lat = s.target.latitude - (y - s.targetScreen.y) * mpp / METRES_PER_DEGREE;
		double lng = s.target.longitude + (x - s.targetScreen.x) * mpp / lngMetres(s.target);
		return new LatLng(lat, lng);
	}

	/**
	 * This is a flat scale around the centre rather than the SDK's Mercator projection. For
	 * example, zoom 18 gives 1 metre per pixel and zoom 16 gives 4.
	 */
	double metresPerPixel(float zoom) {
		return Math.pow(2, 18 - zoom);
	}

	private static double lngMetres(LatLng target) {
		return METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude));
	}
}
