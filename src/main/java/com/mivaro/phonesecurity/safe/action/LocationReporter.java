package com.mivaro.phonesecurity.safe.action;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.safe.activity.SNLocationMapActivity;
import com.mivaro.phonesecurity.safe.location.LocationReportListener;

import java.util.Locale;

/**
 * Finds the phone once through the GPS and network providers. The result goes to the listener
 * given to locate (a remote locate command), or else is shown on the map screen (the locate demo).
 * Without a fix within a minute, or with no provider on, locating fails.
 */
public final class LocationReporter implements LocationListener, Runnable {
	private static final long TIMEOUT = 60000L;
	private final Context context;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationReportListener listener;
	private int cmdType;
	private Long id;
	private boolean done;

	public LocationReporter(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void locate(LocationReportListener listener, int cmdType, Long id) {
		this.listener = listener;
		this.cmdType = cmdType;
		this.id = id;
	}

	public void startLocating() {
		boolean started = false;
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
					started = true;
				}
			} catch (Exception e) {
				SystemUtils.logException(e);
			}
		}
		if (started) {
			handler.postDelayed(this, TIMEOUT);
		} else {
			finish(null);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		finish(location);
	}

	/**
	 * The timeout.
	 */
	@Override
	public void run() {
		finish(null);
	}

	private void finish(Location location) {
		if (done) {
			return;
		}
		done = true;
		locationManager.removeUpdates(this);
		handler.removeCallbacks(this);
		if (location == null) {
			String failed = context.getString(R.string.location_failed);
			if (listener != null) {
				listener.reportResult(failed, 0, null, null, cmdType, id);
			} else {
				// Flags 0 tell the map screen to show the text alone.
				Intent intent = new Intent(context, SNLocationMapActivity.class);
				intent.putExtra("gps_txt", failed);
				context.startActivity(intent);
			}
			return;
		}
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		String address = context.getString(R.string.location_position, lat, lon);
		String link = String.format(Locale.US, "geo:%.6f,%.6f", lat, lon);
		if (listener != null) {
			listener.reportResult(context.getString(R.string.location_result, address, link), 1, lat, lon, cmdType, id);
		} else {
			Intent intent = new Intent(context, SNLocationMapActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("gps_txt", address + "#" + link);
			intent.putExtra("gps_lat", lat);
			intent.putExtra("gps_lon", lon);
			intent.putExtra("isClose3G", false);
			context.startActivity(intent);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
