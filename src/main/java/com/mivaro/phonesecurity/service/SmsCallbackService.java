package com.mivaro.phonesecurity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.mms.SmsServiceInterface;
import com.mivaro.phonesecurity.callback.SmsCallback;
import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * Registers the app's SMS callback with the ROM messaging service, so that messages it handles go
 * through SmsAnalyzer.
 */
public class SmsCallbackService extends Service {
    SmsServiceInterface smsService;
    SmsCallback callback = new SmsSendBinder(this);
    private final SmsServiceConnection connection = new SmsServiceConnection(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(SmsServiceInterface.class.getName()), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        if (smsService != null) {
            try {
                smsService.unregisterCallback(callback);
            } catch (RemoteException e) {
                SystemUtils.logException(e);
            }
        }
        unbindService(connection);
        super.onDestroy();
    }
}
