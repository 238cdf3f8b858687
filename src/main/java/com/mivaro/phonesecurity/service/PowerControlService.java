package com.mivaro.phonesecurity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PowerControlService extends Service {

    private PowerControlBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        binder = new PowerControlBinder(this, getApplicationContext());
        return binder;
    }
}
