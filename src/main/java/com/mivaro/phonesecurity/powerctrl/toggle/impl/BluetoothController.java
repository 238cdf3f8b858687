/*
 * Bluetooth switch that keeps the last known adapter state in state, updated by BluetoothReceiver
 * from state-change broadcasts. getIcon maps that state to an icon, toggle turns the adapter on or
 * off through a BluetoothSwitch, and airplane mode greys the cell out. isOn counts only a fully
 * off adapter as the best battery setting.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.content.Intent;
import android.content.IntentFilter;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.powerctrl.PowerControlActivity;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleController;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleItem;

/**
 * 蓝牙控制类
 */
public final class BluetoothController extends ToggleController {
    private BluetoothReceiver receiver;
    /**
     * Holds a BluetoothAdapter state constant; 0 until a BluetoothAdapterSwitch seeds it, and -1
     * when a broadcast lacks the extra.
     */
    int state = 0;
    private BluetoothSwitch bluetoothSwitch;
    /**
     * Set by the BluetoothAdapterSwitch constructor; null before the first attach.
     */
    public static String ACTION_STATE_CHANGED;
    public static String EXTRA_STATE;

    public BluetoothController(final ToggleItem item) {
        super(item);
    }

    @Override
    protected final int getDisabledIcon() {
        return R.drawable.btn_bluetooth_disable;
    }

    @Override
    public final void attach(final PowerControlActivity a) {
        this.activity = a;
        // Creating the switch first fills ACTION_STATE_CHANGED, which the filter below needs.
        bluetoothSwitch = new BluetoothAdapterSwitch(this);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ACTION_STATE_CHANGED);
        intentfilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        if (receiver == null) {
            receiver = new BluetoothReceiver(this);
        }
        a.registerReceiver(receiver, intentfilter);
        boolean isAirplaneModeOn = SystemUtils.isAirplaneModeOn(a);
        // While airplane mode is on the cell is disabled and shows the disabled icon.
        item.setActive(!isAirplaneModeOn);
    }

    @Override
    public final boolean isOn() {
        return state == android.bluetooth.BluetoothAdapter.STATE_OFF;
    }

    @Override
    public final void detach() {
        activity.unregisterReceiver(receiver);
    }

    @Override
    protected final int getIcon() {
        int res = 0;
        switch (state) {
            case android.bluetooth.BluetoothAdapter.STATE_TURNING_OFF:
            case android.bluetooth.BluetoothAdapter.STATE_TURNING_ON:
                res = R.anim.ic_bt_switch_anim;
                break;
            case android.bluetooth.BluetoothAdapter.STATE_ON:
                res = R.drawable.btn_bluetooth;
                break;
            case android.bluetooth.BluetoothAdapter.STATE_OFF:
            default:
                res = R.drawable.btn_bluetooth_unselected;
                break;
        }
        return res;
    }

    @Override
    public final void toggle() {
        // A switch still turning off is turned back on and one still turning on is turned off, so
        // a tap reverses the pending direction.
        if (state == android.bluetooth.BluetoothAdapter.STATE_OFF
                || state == android.bluetooth.BluetoothAdapter.STATE_TURNING_OFF) {
            bluetoothSwitch.setEnabled(true);
        } else if (state == android.bluetooth.BluetoothAdapter.STATE_ON
                || state == android.bluetooth.BluetoothAdapter.STATE_TURNING_ON) {
            bluetoothSwitch.setEnabled(false);
        } else {
            // Reached for any other value, such as -1 from a broadcast without the state extra.
            SystemUtils.logDebug("PowerControl", "switch bluetooth failed!");
        }
    }

    @Override
    public final void resetToDefault() {
        bluetoothSwitch.setEnabled(false);
    }
}
