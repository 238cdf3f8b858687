// Stand-in for the AMap map SDK (com.amap.mapapi), which cannot be had: only the members the map
// screen calls.
package com.amap.mapapi.map;

import android.graphics.Canvas;

/**
 * Something drawn over the map.
 */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
