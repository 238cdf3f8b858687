/*
 * Receiver bound to one AirplaneModeController; any intent it gets just repaints that controller's
 * icon from the current airplane-mode setting.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听AirplaneMode状态变化的监听器
 */
final class AirplaneModeReceiver extends BroadcastReceiver {
    final AirplaneModeController controller;

    AirplaneModeReceiver(final AirplaneModeController a) {
        controller = a;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        controller.refreshIcon();
    }
}
