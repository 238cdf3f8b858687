// Stand-in for the AMap map SDK (com.amap.mapapi), which cannot be had: only the members the map
// screen calls.
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

/**
 * Turns a map point into view pixels: the view's centre is the map centre, and each zoom level
 * doubles the scale (256 pixels span the world at zoom 0).
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint point, Point out) {
		double pixelsPerDegree = 256.0 * (1 << mapView.zoom) / 360.0;
		if (out == null) {
			out = new Point();
		}
		out.x = mapView.getWidth() / 2
				+ (int) ((point.getLongitudeE6() - mapView.center.getLongitudeE6()) / 1e6 * pixelsPerDegree);
		out.y = mapView.getHeight() / 2
				- (int) ((point.getLatitudeE6() - mapView.center.getLatitudeE6()) / 1e6 * pixelsPerDegree);
		return out;
	}
}
