/*
 * GPS switch backed by the LocationManager: attach records whether the GPS provider is enabled and
 * watches the allowed-location-providers setting, and GpsObserver repaints the icon when it
 * changes. toggle writes the opposite provider state, or opens the location settings when that is
 * refused. isOn always returns true and resetToDefault does nothing, so GPS never counts against
 * the best battery settings.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.powerctrl.PowerControlActivity;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleController;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleItem;

/**
 * gps开关
 */
public final class GpsController extends ToggleController {
    /**
     * Set in attach; getIcon and toggle use it, so both require a prior attach.
     */
    LocationManager locationManager;
    boolean gpsEnabled;
    private ContentObserver observer = new GpsObserver(this, new Handler());

    public GpsController(final ToggleItem item) {
        super(item);
    }

    @Override
    public final boolean isOn() {
        return true;
    }

    @Override
    public final void attach(final PowerControlActivity a) {
        this.activity = a;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        activity.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false,
                observer);
    }

    @Override
    public final void detach() {
        activity.getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    protected final int getIcon() {
        // Queries the provider each time rather than trusting the cached flag.
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled) {
            return R.drawable.btn_gps;
        } else {
            return R.drawable.btn_gps_unselected;
        }
    }

    @Override
    public final void toggle() {
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // The provider is re-read right before writing so the inverse is taken from the
            // current state.
            Settings.Secure.setLocationProviderEnabled(activity.getContentResolver(),
                    LocationManager.GPS_PROVIDER, !gpsEnabled);
        } catch (SecurityException e) {
            Log.e("PowerControl", "", e);
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(intent);
        }
    }

    /**
     * gps开关没有恢复设置
     */
    @Override
    public final void resetToDefault() {

    }
}
