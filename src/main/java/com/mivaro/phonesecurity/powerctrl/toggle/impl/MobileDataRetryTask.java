/*
 * Delayed task for MobileDataController: it replaces the transitional state with CONNECTED or
 * DISCONNECTED from the current data setting, repaints the cell and broadcasts whether the best
 * setting holds.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.net.NetworkInfo;

final class MobileDataRetryTask implements Runnable {
    final MobileDataController controller;

    MobileDataRetryTask(final MobileDataController m) {
        controller = m;
    }

    @Override
    public final void run() {
        NetworkInfo.State state;
        boolean enabled = controller.connectivityManager.getMobileDataEnabled();
        if (enabled) {
            state = NetworkInfo.State.CONNECTED;
        } else {
            state = NetworkInfo.State.DISCONNECTED;
        }
        controller.state = state;
        controller.refreshIcon();
        controller.notifyBestSettingsChanged(controller.isOn());
    }
}
