package com.mivaro.assistantserver.safeservice;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * The SimCardMonitor monitors the changes of SIM card.
 * 
 */
public final class SimCardMonitor {

    /** The simcard state broadcast receiver. */
    SimStateReceiver simStateReceiver;

    /** The context. */
    Context context;

    /** The simcheck mark. */
    private static Boolean simCheckStopped = false;

    /**
     * Instantiates a new simcard monitor.
     * 
     * @param context
     *            the context
     */
    public SimCardMonitor(final Context context) {
        this.context = context;
    }

    /**
     * Update sim protect flag.
     * 
     * @param context
     *            the context
     */
    public static void updateSimProtectFlag(final Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // 更新开机状态下是否可用SIM卡开启保护功能标识
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            SafeSettingsDao.putSetting(context.getContentResolver(),
                    "start_protect_with_sim",
                    "true");
        } else {
            SafeSettingsDao.putSetting(context.getContentResolver(),
                    "start_protect_with_sim",
                    "false");
        }
    }

    /**
     * Checks if the sim state shows an inserted sim card.
     * 
     * @param simState
     *            Indicates sim state
     * @return true, if a sim card is inserted
     */
    public static boolean isSimLockedState(final int simState) {

        switch (simState) {

            // Any state with a card present counts, including cards waiting for PIN, PUK or
            // network unlock. ABSENT, UNKNOWN and other states return false.
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_READY:
                return true;

            default:
                return false;
        }
    }

    /**
     * Disable sim card check
     */
    public static void disableSimCheck() {
        // The flag is static, so it stops checks for every monitor in the process.
        simCheckStopped = true;
    }

    /**
     * Unregisters the sim state receiver if it is registered.
     */
    void unregisterSimStateReceiver() {
        if (simStateReceiver != null) {
            // Clearing the field makes a second call do nothing.
            context.unregisterReceiver(simStateReceiver);
            simStateReceiver = null;
        }
    }

    public static boolean isSimMonitorNeeded(final Context context) {

        // Once checking is stopped, no monitoring is requested.
        if (simCheckStopped) { // 检查已停止
            return false;
        }
        Boolean isNeedMonitorSim = false;
        String ifMonitorSim = SafeSettingsDao.getSetting(
                context.getContentResolver(), "monitor_sim");
        // Monitoring also requires account, unm and wpd to be set.
        if ("true".equals(ifMonitorSim)) { // 设置监控sim卡的状态
            isNeedMonitorSim = SafeSettingsDao.isCredentialsSet(context
                    .getContentResolver());
        }
        SafeServiceUtils.logVerbose("SimCardMoniter", "is need check sim:"
                + isNeedMonitorSim);
        return isNeedMonitorSim;
    }

    /**
     * Check if a sim card locks the phone.
     * 
     * @param context
     *            the context
     * @param isSimLocked
     *            whether a sim card is inserted
     * @return true, if the phone to be locked
     */
    static boolean shouldLockPhone(final Context context,
            final boolean isSimLocked) {

        // 获取sim卡列表信息
        final ArrayList imsiList = SafeSettingsDao.getSimImsiList(context);

        // 本地白名单为空，则保存本地sim卡列表为白名单
        if (SafeSettingsDao.hasNoSimRecord(context)) {
            // An empty whitelist is filled from the cards present now and never causes a lock.
            if (imsiList != null && imsiList.size() > 0) {
                SafeSettingsDao.saveSimInfoFromDevice(context);
            }
            return false;
        }

        // 本地白名单非空，检查sim卡状态
        if (!isSimLocked) {
            SafeServiceUtils.logDebug("SimCardMoniter",
                    "WhiteList is not empty and no simCard, lock phone");
            // With a whitelist but no card present, the phone is locked.
            return true;
        }

        // Any listed card missing from the whitelist locks the phone. For example, whitelist {A}
        // with cards A and B locks because of B. On a multi-SIM device a card that is not READY is
        // not listed, so it cannot trigger a lock here.
        for (int i = 0; i < imsiList.size(); i++) {
            String imsi = (String) imsiList.get(i);
            SafeServiceUtils.logDebug("SimCardMoniter", "checkSimLock imsi:"
                    + imsi);
            if (!SafeSettingsDao.hasSimRecord(context, imsi)) {
                return true;
            }
        }

        SafeServiceUtils
                .logDebug("SimCardMoniter", "checkSimLock result is true");

        return false;
    }

    /**
     * Check the sim card states.
     */
    public final void checkSimCard() {
        if (simCheckStopped) { // 此时无需再做检查
            return;
        }

        SafeServiceUtils.logDebug("SimCardMoniter", "start CheckSimCard");

        // Set before the protection check, so even a run that finds protection off stops every
        // later call while the flag stays true.
        simCheckStopped = true;

        Boolean isAutoProtect = SafeSettingsDao.isProtectStarted(context);
        if (!isAutoProtect) { // 保护未开启
            SafeServiceUtils.logDebug("SimCardMoniter",
                    "Safe is not started,  don't moniter sim card");
            return;
        }

        final TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        final int simState = telephonyManager.getSimState();

        // While the SIM state is still unknown, the decision waits for the SIM_STATE_CHANGED
        // broadcast. The receiver stays registered until unregisterSimStateReceiver is called.
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            // 注册sim状态检测广播
            final IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SIM_STATE_CHANGED");
            simStateReceiver = new SimStateReceiver(this);
            context.registerReceiver(simStateReceiver, filter);
        } else {

            final boolean isSimLocked = isSimLockedState(simState);
            final boolean shouldLockPhone = shouldLockPhone(context, isSimLocked);

            if (shouldLockPhone) {
                PushCommandHandler.lockPhoneBySimState(context);
            }
        }
    }

}
