/*
 * Turns Bluetooth on and off through the default BluetoothAdapter. Its constructor also fills in
 * the controller's static action and extra names and seeds the controller's state, so it must run
 * before those are used.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.bluetooth.BluetoothAdapter;

/**
 * 蓝牙开启关闭的实现
 */
final class BluetoothAdapterSwitch implements BluetoothSwitch {

    final BluetoothController controller;

    /** 系统提供的蓝牙适配器 */
    private BluetoothAdapter adapter;

    /**
     * 构造蓝牙适配器方法
     */
    public BluetoothAdapterSwitch(final BluetoothController c) {
        this.controller = c;
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            // Thrown on devices with no Bluetooth adapter; BluetoothController.attach does not
            // catch it.
            throw new UnsupportedOperationException("No default bluetooth adapter");
        }
        BluetoothController.ACTION_STATE_CHANGED = BluetoothAdapter.ACTION_STATE_CHANGED;
        BluetoothController.EXTRA_STATE = BluetoothAdapter.EXTRA_STATE;
        c.state = adapter.getState();
    }

    @Override
    public final void setEnabled(final boolean enabled) {
        if (!enabled) {
            adapter.disable();
        } else {
            adapter.enable();
        }
    }
}
