/*
 * Airplane-mode switch: attach registers a receiver for airplane-mode broadcasts, and each
 * broadcast repaints the icon from the AIRPLANE_MODE_ON setting. toggle asks for the opposite mode
 * by broadcast, falling back to the system settings screens when that is refused. isOn always
 * returns true and resetToDefault does nothing, so this switch never counts against the best
 * battery settings.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.util.Log;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.powerctrl.PowerControlActivity;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleController;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleItem;

/**
 * 飞行模式控制类
 */
public final class AirplaneModeController extends ToggleController {

    public AirplaneModeController(final ToggleItem item) {
        super(item);
    }

    private AirplaneModeReceiver receiver;

    final void refreshIcon() {
        item.setIcon(getIcon());
    }

    @Override
    public final void attach(final PowerControlActivity activity) {
        this.activity = activity;
        // The receiver is created once and reused on each later attach; detach unregisters it.
        if (receiver == null) {
            receiver = new AirplaneModeReceiver(this);
        }
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        activity.registerReceiver(receiver, intentfilter);
        refreshIcon();
    }

    @Override
    public final void detach() {
        activity.unregisterReceiver(receiver);
    }

    @Override
    protected final int getIcon() {
        // A missing setting reads as 0, that is, off.
        boolean on = Settings.System.getInt(activity.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        if (on) {
            return R.drawable.btn_airplanemode;
        }
        return R.drawable.btn_airplanemode_unselected;
    }

    @Override
    public final boolean isOn() {
        return true;
    }

    /**
     * 飞行模式的切换功能，无权限时打开系统设置界面
     */
    @Override
    public final void toggle() {
        boolean b = Settings.System.getInt(activity.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        try {
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            // Requests the inverse of the current value: with the setting at 1 the extra is false.
            intent.putExtra("state", !b);
            activity.sendBroadcast(intent);
        } catch (SecurityException e) {
            // When the broadcast throws SecurityException the user is sent to the airplane-mode
            // settings screen, or, if no activity handles that, to the wireless settings screen.
            Intent airplaneMode = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            try {
                activity.startActivity(airplaneMode);
            } catch (ActivityNotFoundException e1) {
                Log.e("PowerControl", "", e1);
                activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        }
    }

    /**
     * 本开关没有恢复配置项
     */
    @Override
    public final void resetToDefault() {

    }
}
