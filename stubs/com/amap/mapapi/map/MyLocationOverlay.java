// Stand-in for the AMap map SDK (com.amap.mapapi), which cannot be had: only the members the map
// screen calls. It tracks nothing.
package com.amap.mapapi.map;

import android.content.Context;

/**
 * The "my location" layer of a map view.
 */
public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return true;
	}

	public void disableMyLocation() {
	}
}
