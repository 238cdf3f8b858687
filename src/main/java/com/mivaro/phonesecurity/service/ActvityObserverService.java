package com.mivaro.phonesecurity.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.findPhone.FindPhoneLockphone;
import com.mivaro.phonesecurity.findPhone.SettingsDb;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

public class ActvityObserverService extends Service {

    public static boolean watching = false;
    String foregroundPackage;

    int commandType = 0;
    static boolean stopped = false;
    Intent launchIntent;
    String lockActivity;
    Thread observerThread;
    static boolean threadStarting = false;

    public static void setWatching(boolean bWatching) {
        watching = bWatching;
    }

    public static void setStopped(boolean b) {
        stopped = b;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        this.threadStarting = false;
        this.observerThread = new ObserverThread(this, am);
    }

    @Override
    public void onDestroy() {
        // restart itself unless it was stopped on purpose
        if (!stopped) {
            Intent service = new Intent(this, ActvityObserverService.class);
            service.putExtra("command_type", commandType);
            service.putExtra("lock_activity", lockActivity);
            service.putExtra("by_restart", true);
            startService(service);
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            launchIntent = new Intent();
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            commandType = intent.getIntExtra("command_type", 0);
            // The lock screen that started this service is the one brought back.
            lockActivity = intent.getStringExtra("lock_activity");
            launchIntent.setClassName(getApplicationContext(), lockActivity != null ? lockActivity : FindPhoneLockphone.class.getName());
            launchIntent.putExtra("command_type", commandType);
            launchIntent.putExtra("by_service", true);

            if (observerThread != null && !observerThread.isAlive()) {
                if (!ActvityObserverService.threadStarting) {
                    ActvityObserverService.threadStarting = true;
                    try {
                        observerThread.start();
                    } catch (IllegalThreadStateException e) {
                        SystemUtils.logException(e);
                    }
                } else {
                    SystemUtils.logDebug("onStart mObserverThread is starting, but isAlive is false.");
                }
            }
            if (commandType == 2 && !intent.getBooleanExtra("by_restart", false)) {
                String msg = getResources().getString(R.string.newsimcardunnormal);
                String phoneNumber = SettingsDb.getSetting(getContentResolver(), "unm");
                PreferenceHelper.sendMultipartSms(getApplicationContext(), phoneNumber, msg, null);
            }
        }
    }
}
