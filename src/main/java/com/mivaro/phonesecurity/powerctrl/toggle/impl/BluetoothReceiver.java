/*
 * Receiver for BluetoothController: a Bluetooth state change stores the new state, repaints the
 * icon and broadcasts whether the best setting holds; any other action, here airplane-mode
 * changes, enables or disables the cell.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * 蓝牙状态改变后的回调
 */
final class BluetoothReceiver extends BroadcastReceiver {
    final BluetoothController controller;

    BluetoothReceiver(final BluetoothController b) {
        controller = b;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String intentName = intent.getAction();
        if (BluetoothController.ACTION_STATE_CHANGED.equals(intentName)) {
            // A missing extra yields -1, which getIcon shows as off and toggle only logs.
            int intExtra = intent.getIntExtra(BluetoothController.EXTRA_STATE, -1);
            controller.state = intExtra;
            controller.item.setIcon(controller.getIcon());
            controller.notifyBestSettingsChanged(controller.isOn());
        } else {
            boolean isAirplaneModeOn = SystemUtils.isAirplaneModeOn(controller.activity);
            controller.item.setActive(!isAirplaneModeOn);
        }
    }
}
