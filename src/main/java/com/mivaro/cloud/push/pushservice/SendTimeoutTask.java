/*
 * Runnable that, when run, logs a send timeout in debug mode and calls handleDisconnected on the
 * PushConnManager it was given.
 */
package com.mivaro.cloud.push.pushservice;

import android.util.Log;

final class SendTimeoutTask implements Runnable{
    
    PushConnManager service;
    
    SendTimeoutTask(PushConnManager service){
        this.service = service;
    }

    public void run(){
        
        if(PushSettings.isDebugMode()){
            Log.i("PushConnManager"," Send Msg Timeout");
        }
        
        this.service.handleDisconnected();
        return;
    }
}
