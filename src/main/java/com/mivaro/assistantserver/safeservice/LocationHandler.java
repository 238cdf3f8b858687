/*
 * Forwards each message to LocationFinder.receive on the thread of the given looper, so
 * LocationReceiver's 0x01 notices are handled there.
 */
package com.mivaro.assistantserver.safeservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LocationHandler extends Handler {
    final LocationFinder owner;

    LocationHandler(LocationFinder location, Looper looper) {
        super(looper);
        owner = location;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        owner.receive(msg);
    }
}
