package com.mivaro.assistantserver.safeservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.assistantserver.AssistantService;

/**
 * Hands a pushed command (and a change of network) to AssistantService.
 */
public final class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, AssistantService.class);
        if ("com.mivaro.cloud.push.pushservice.action.MESSAGE".equals(intent.getAction())) {
            service.setAction("com.mivaro.assistantserver.AssistantService");
            service.putExtra("message", intent.getStringExtra("message"));
        } else {
            service.setAction(intent.getAction());
        }
        context.startService(service);
    }
}
