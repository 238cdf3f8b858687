// Stand-in for the AMap map SDK (com.amap.mapapi), which cannot be had: only the members the map
// screen calls.
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

/**
 * Moves and zooms its map view.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public int setZoom(int zoom) {
		mapView.zoom = zoom;
		mapView.invalidate();
		return zoom;
	}
}
