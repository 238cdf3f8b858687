/*
 * Mobile-data switch. state holds a NetworkInfo.State that getIcon turns into an icon through a
 * lazily built code table; toggle and resetToDefault set a transitional state and post
 * MobileDataRetryTask 2000 ms later to read the real data setting back. When airplane mode is on
 * or the SIM is not ready the cell shows the disabled icon and grey text, and toggle only logs.
 * attach registers a MobileStateReceiver for connectivity, airplane-mode and SIM-state broadcasts.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.powerctrl.PowerControlActivity;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleController;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleItem;

/**
 * 移动网络的开关
 */
public final class MobileDataController extends ToggleController {
    private Handler handler = new Handler();
    /**
     * Delay in milliseconds before MobileDataRetryTask re-reads the data setting after a change.
     */
    private final int retryDelayMs = 2000;
    private Runnable retryTask = new MobileDataRetryTask(this);
    private MobileStateReceiver receiver;
    ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;

    NetworkInfo.State state;

    public MobileDataController(final ToggleItem item) {
        super(item);
    }

    private void setMobileData(final boolean enabled) {
        telephonyManager.setDataEnabled(enabled);
    }

    final void refreshIcon() {
        item.setIcon(getIcon());
        if (isSimReady()) {
            item.applyTextColor(0);
        } else {
            item.applyTextColor(1);
        }
    }

    /**
     * Ready means airplane mode off (a missing setting counts as off) and SIM state READY.
     */
    private boolean isSimReady() {
        boolean b = Settings.System.getInt(activity.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 1
                && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        return b;
    }

    private static int[] stateMap;

    /**
     * Maps each NetworkInfo.State ordinal to a code used by getIcon: CONNECTED 2, CONNECTING 1,
     * SUSPENDED 3, DISCONNECTING 4, DISCONNECTED 5, UNKNOWN 6; any other constant stays 0. The
     * table is built once and cached in stateMap, and each entry is guarded by NoSuchFieldError so
     * a missing constant leaves its slot at 0.
     */
    private static int[] buildStateMap() {
        int[] stateMap2 = stateMap;
        if (stateMap2 != null) {
            return stateMap2;
        }
        stateMap2 = new int[NetworkInfo.State.values().length];

        try {
            stateMap2[NetworkInfo.State.CONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateMap2[NetworkInfo.State.CONNECTING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateMap2[NetworkInfo.State.DISCONNECTED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateMap2[NetworkInfo.State.DISCONNECTING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateMap2[NetworkInfo.State.SUSPENDED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateMap2[NetworkInfo.State.UNKNOWN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        stateMap = stateMap2;
        return stateMap2;
    }

    @Override
    protected final int getDisabledIcon() {
        return R.drawable.btn_mobilebata_disable;
    }

    @Override
    public final void attach(final PowerControlActivity a) {
        this.activity = a;

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) activity
                    .getSystemService(PowerControlActivity.TELEPHONY_SERVICE);
        }
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) activity
                    .getSystemService(PowerControlActivity.CONNECTIVITY_SERVICE);
        }
        // The initial state comes only from the data setting, CONNECTED or DISCONNECTED, not from
        // the actual network.
        boolean enabled = connectivityManager.getMobileDataEnabled();
        if (enabled) {
            state = NetworkInfo.State.CONNECTED;
        } else {
            state = NetworkInfo.State.DISCONNECTED;
        }
        refreshIcon();
        // A new receiver is built on each attach; detach unregisters whichever was registered
        // last.
        receiver = new MobileStateReceiver(this);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        intentfilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intentfilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        a.registerReceiver(receiver, intentfilter);
    }

    @Override
    public final boolean isOn() {
        // Without a ready SIM the switch always reports the best setting.
        if (isSimReady()) {
            boolean enabled = connectivityManager.getMobileDataEnabled();
            try {
                // Re-applies the current data setting; if that throws SecurityException the switch
                // reports true, otherwise it reports true only when data is disabled.
                setMobileData(enabled);
            } catch (SecurityException ex) {
                return true;
            }
            return !connectivityManager.getMobileDataEnabled();
        }
        return true;
    }

    @Override
    public final void detach() {
        activity.unregisterReceiver(receiver);
    }

    @Override
    protected final int getIcon() {
        // Example: with a ready SIM, CONNECTED (code 2) shows btn_mobilebata, CONNECTING or
        // DISCONNECTING (1 or 4) keeps the switch animation, and DISCONNECTED, SUSPENDED, UNKNOWN
        // or code 0 show the unselected icon.
        int res = R.anim.ic_mobile_switch_anim;
        if (!isSimReady()) {
            res = R.drawable.btn_mobilebata_disable;
        } else {
            switch (buildStateMap()[state.ordinal()]) {
                case 2:
                    res = R.drawable.btn_mobilebata;
                    break;
                case 4:
                case 1:
                    break;
                case 5:
                default:
                    res = R.drawable.btn_mobilebata_unselected;
                    break;
            }
        }
        return res;
    }

    @Override
    public final void toggle() {
        if (isSimReady()) {
            boolean enabled = connectivityManager.getMobileDataEnabled();
            try {
                setMobileData(!enabled);
                if (enabled) {
                    // The transitional state makes refreshIcon show the animation until the retry
                    // task stores the real result.
                    state = NetworkInfo.State.DISCONNECTING;
                } else {
                    state = NetworkInfo.State.CONNECTING;
                }
                refreshIcon();
                handler.postDelayed(retryTask, retryDelayMs);
            } catch (SecurityException ex) {
                // Without permission to change data the user is sent to the wireless settings
                // screen instead.
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                activity.startActivity(intent);
            }
        } else {
            Log.v("PowerControl", "cannot switch mobile data now");
        }
    }

    @Override
    public final void resetToDefault() {
        if (isSimReady()) {
            boolean enabled = connectivityManager.getMobileDataEnabled();
            // Resetting only ever turns data off; with data already off nothing changes.
            if (!enabled) {
                return;
            } else {
                try {
                    setMobileData(false);
                    state = NetworkInfo.State.DISCONNECTING;
                    refreshIcon();
                    handler.postDelayed(retryTask, retryDelayMs);
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }

            }

        }
    }
}
