package com.mivaro.cloud.push.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push client service. START opens the link to the push node (asking the push HTTP server for
 * a token and node first when there is none); TOKEN and CALL go to the RegistrationService.
 */
public class PushService extends Service {
    private RegistrationService registrationService;

    @Override
    public void onCreate() {
        super.onCreate();
        PushSettings.setContext(getApplicationContext());
        registrationService = new RegistrationService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : "com.mivaro.cloud.push.pushservice.action.START";
        if ("com.mivaro.cloud.push.pushservice.action.START".equals(action)) {
            if (PushManager.getInstance().hasToken()) {
                PushConnManager.getInstance(this).startConnection();
            } else {
                PushManager.getInstance().startConnection(this, true);
            }
        } else {
            registrationService.handleIntent(intent);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
