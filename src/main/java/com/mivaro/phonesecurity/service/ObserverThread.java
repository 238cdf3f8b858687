package com.mivaro.phonesecurity.service;

import android.app.ActivityManager;
import android.os.SystemClock;

import com.mivaro.phonesecurity.device.SystemUtils;

final class ObserverThread extends Thread {
    final ActvityObserverService owner;
    private final ActivityManager activityManager;

    ObserverThread(ActvityObserverService owner, ActivityManager am) {
        this.owner = owner;
        this.activityManager = am;
    }

    @Override
    public final void run() {
        final long delay = 200;
        // bring the lock screen back whenever another app comes to the front
        while (!ActvityObserverService.stopped) {
            if (ActvityObserverService.watching) {
                owner.foregroundPackage = owner.getPackageName();
                String foregroundPackage_top = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
                if (!owner.foregroundPackage.equals(foregroundPackage_top)) {
                    SystemUtils.logDebug("startActivity " + owner.commandType + " intent" + owner.launchIntent.toString());
                    owner.startActivity(owner.launchIntent);
                }
            }
            SystemClock.sleep(delay);
        }
        ActvityObserverService.threadStarting = false;
    }
}
