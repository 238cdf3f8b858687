/*
 * Handles the delayed messages of PushCommandHandler. arg1 carries the operation id and the Bundle
 * key appIden carries the app filter, and both are read for every message. Message 101 uploads the
 * lock report with the battery level, 102 uploads a fixed location, and 103 replays queued push
 * intents or keeps waiting for settings to become ready.
 */
package com.mivaro.assistantserver.safeservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.assistantserver.AssistantUrls;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Created without a looper argument, so it binds to the looper of the thread that constructs
 * PushCommandHandler. It throws if that thread has none.
 */
final class PushMessageHandler extends Handler {
    final PushCommandHandler owner;

    PushMessageHandler(PushCommandHandler handler) {
        owner = handler;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // Message 103 carries no arg1 and no data, so there operateId is 0 and appIden is empty;
        // only 101 and 102 use them.
        int operateId = msg.arg1;
        String appIden = "";
        Bundle dat = msg.getData();
        if (dat != null && dat.containsKey("appIden")) {
            appIden = dat.getString("appIden");
        }

        switch (msg.what) {
            case 101:
                // The report holds the battery level, the operation id, the flag Y, the device id
                // and the app filter, and is sent to the lost-info URL.
                JSONObject jsonObjectLost = SafeServiceUtils.buildLockReport(owner.batteryMonitor != null ?
                        owner.batteryMonitor.getBatteryLevel() : 0, operateId, "Y", SafeServiceUtils.getDeviceId(owner.context), appIden);
                new UploadLockPhoneTask(owner, owner.context, AssistantUrls.getUploadDeviceLostInfoUrl(), jsonObjectLost).execute();
                owner.batteryMonitor.stop();
                break;
            case 102:
                // Reports a fixed location.
                float latitude = (float) 32.094861;
                float longitude = (float) 118.896372;

                JSONObject locationReport = SafeServiceUtils.buildLocationReport(latitude, longitude,
                        owner.batteryMonitor.getBatteryLevel(),
                        operateId, SafeServiceUtils.getDeviceId(owner.context), appIden);
                new UploadLocationTask(owner, owner.context, AssistantUrls.getUploadDeviceLocatingUrl(), locationReport).
                        execute();
                owner.batteryMonitor.stop();
                break;
            // This repeats every 10 s until settings are inited and not dirty. Then, if protection
            // is started, each queued intent runs through executeCommand, where a repeated nonzero
            // opId is dropped. The list is cleared either way.
            case 103:
                if (SafeSettingsDao.isInitedAndNotDirty(owner.context)) {
                    if (SafeSettingsDao.isProtectStarted(owner.context)) {
                        SafeServiceUtils.logDebug("PushReceiver", "Query result is binded");
                        Iterator it = PushCommandHandler.pendingIntents.iterator();
                        while (it.hasNext()) {
                            Intent intent = (Intent) it.next();
                            owner.executeCommand(intent);
                        }
                    } else {
                        SafeServiceUtils.logDebug("PushReceiver", "Query result is unbind");
                    }
                    PushCommandHandler.pendingIntents.clear();
                } else {
                    if (SafeServiceUtils.querySafeService()) {
                        SafeServiceUtils.logVerbose("AssistantServer", "SafeService is busy, wait 10s");
                    } else {
                        SafeServiceUtils.callSafeService();
                    }
                    // Each poll posts exactly one follow-up, so the chain continues until settings
                    // become ready.
                    owner.messageHandler.sendEmptyMessageDelayed(103, 10 * 1000);
                }
                break;
            default:
                break;
        }
    }
}
