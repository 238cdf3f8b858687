/*
 * Content observer for GpsController: on any change to the watched setting it re-reads whether the
 * GPS provider is enabled, logs it and repaints the icon; it broadcasts nothing.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;

import com.mivaro.phonesecurity.device.SystemUtils;

final class GpsObserver extends ContentObserver {
    final GpsController controller;

    GpsObserver(final GpsController g, final Handler h) {
        super(h);
        this.controller = g;
    }

    @Override
    public final void onChange(final boolean selfChange) {
        super.onChange(selfChange);
        controller.gpsEnabled = controller.locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        SystemUtils.logDebug("GPS status = " + controller.gpsEnabled);
        boolean gpsOn = controller.gpsEnabled;
        // getIcon queries the provider again, so the icon matches the latest state.
        controller.item.setIcon(controller.getIcon());
    }

}
