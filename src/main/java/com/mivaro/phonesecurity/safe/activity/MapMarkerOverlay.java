package com.mivaro.phonesecurity.safe.activity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;

/**
 * Marks the located position on the map with a red dot.
 */
final class MapMarkerOverlay extends Overlay {
	final SNLocationMapActivity activity;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	MapMarkerOverlay(SNLocationMapActivity activity) {
		this.activity = activity;
		paint.setColor(Color.RED);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow && activity.geoPoint != null) {
			Point point = mapView.getProjection().toPixels(activity.geoPoint, null);
			canvas.drawCircle(point.x, point.y, 10, paint);
		}
	}
}
