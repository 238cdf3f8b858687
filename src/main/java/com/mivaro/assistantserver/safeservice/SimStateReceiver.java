package com.mivaro.assistantserver.safeservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Waits for the SIM state to become known after boot, then locks the phone when the SIM is not
 * on the white list.
 */
final class SimStateReceiver extends BroadcastReceiver {
    private final SimCardMonitor monitor;

    SimStateReceiver(SimCardMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        if (state == TelephonyManager.SIM_STATE_UNKNOWN) {
            return;
        }
        monitor.unregisterSimStateReceiver();
        if (SimCardMonitor.shouldLockPhone(context, SimCardMonitor.isSimLockedState(state))) {
            PushCommandHandler.lockPhoneBySimState(context);
        }
    }
}
