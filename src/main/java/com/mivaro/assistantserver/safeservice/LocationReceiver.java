/*
 * Receives fixes from the Baidu location client and passes GPS fixes to LocationFinder tagged 2
 * and network fixes tagged 1. After each of these it posts message 0x01 to the owner's handler.
 * Any other location type is ignored and sends no message.
 */
package com.mivaro.assistantserver.safeservice;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

final class LocationReceiver implements BDLocationListener {
    final LocationFinder owner;

    LocationReceiver(LocationFinder location) {
        owner = location;
    }

    @Override
    public final void onReceiveLocation(final BDLocation location) {
        // A null location throws here, before any field is read.
        int errorCode = location.getLocType();
        SafeServiceUtils.logDebug("ManagerLocation", "addr = " + location.getAddrStr());
        if (errorCode == BDLocation.TypeGpsLocation) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            owner.updateLocation(latitude, longitude, 2);
            owner.handler.sendEmptyMessage(0x01);
        } else if (errorCode == BDLocation.TypeNetWorkLocation) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            owner.updateLocation(latitude, longitude, 1);
            owner.handler.sendEmptyMessage(0x01);
        }
    }

    @Override
    public final void onReceivePoi(final BDLocation location) {
    }
}
