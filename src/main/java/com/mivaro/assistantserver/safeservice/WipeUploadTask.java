package com.mivaro.assistantserver.safeservice;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reports the wipe command to the safe server, then wipes the phone (by a reboot into recovery
 * for an app with the system uid).
 */
final class WipeUploadTask extends LocationReportTaskBase {
    private final PushCommandHandler owner;
    private final Context context;
    private final boolean systemApp;

    WipeUploadTask(PushCommandHandler owner, Context context, String url, JSONObject report, boolean systemApp) {
        super(context, url, report);
        this.owner = owner;
        this.context = context;
        this.systemApp = systemApp;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        SafeServiceUtils.logDebug("PushCommandExecute", "Start wipe data");
        if (systemApp) {
            new RebootWipeThread(owner, "Reboot").start();
        } else {
            new WipeSuccessTask(owner, context).execute();
        }
    }
}
