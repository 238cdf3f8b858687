package com.mivaro.assistantserver.safeservice;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.LocationClient;

/**
 * Finds the phone for the locate command: the first GPS or network fix within the wait of
 * WaitRunnable goes to the callback (source 2 GPS, 1 network); without one it gets source 0.
 */
final class LocationFinder {
    android.os.Handler handler;
    private final LocationClient client;
    private LocateCallback callback;
    private double latitude;
    private double longitude;
    private int source;

    LocationFinder(Context context) {
        handler = new LocationHandler(this, Looper.getMainLooper());
        client = new LocationClient(context);
        client.registerLocationListener(new LocationReceiver(this));
    }

    void setCallback(LocateCallback callback) {
        this.callback = callback;
    }

    void requestLocation() {
        client.start();
        client.requestLocation();
        new Thread("LocationWait") {
            @Override
            public void run() {
                new WaitRunnable(LocationFinder.this).run();
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    void updateLocation(double latitude, double longitude, int source) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.source = source;
    }

    /** Message 1: a fix came; any other: the wait is over. Only the first one counts. */
    void receive(Message msg) {
        LocateCallback target = callback;
        if (target == null) {
            return;
        }
        callback = null;
        client.stop();
        if (msg.what == 1) {
            target.onResult(source, latitude, longitude);
        } else {
            target.onResult(0, null, null);
        }
    }
}
