package com.mivaro.assistantserver.safeservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Follows the battery level (in percent) between start and stop, for the locate and lock
 * reports. stop may come twice or without start.
 */
final class BatteryMonitor extends BroadcastReceiver {
    private final Context context;
    private boolean registered;
    private int level;

    BatteryMonitor(Context context) {
        this.context = context;
    }

    void start() {
        if (!registered) {
            Intent sticky = context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
            if (sticky != null) {
                onReceive(context, sticky);
            }
        }
    }

    void stop() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    int getBatteryLevel() {
        return level;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
    }
}
