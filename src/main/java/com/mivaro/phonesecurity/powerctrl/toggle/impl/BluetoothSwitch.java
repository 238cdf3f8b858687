package com.mivaro.phonesecurity.powerctrl.toggle.impl;

/**
 * 蓝牙开关接口
 */
interface BluetoothSwitch {

    /**
     * 蓝牙状态切换的方法
     * @param up
     *            当前要切换的状态
     */
    void setEnabled(boolean up);
}
