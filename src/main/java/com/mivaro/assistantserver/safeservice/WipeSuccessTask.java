package com.mivaro.assistantserver.safeservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Factory reset for an app without the system uid: deletes the lost-phone pictures and asks the
 * system for a master clear (honoured when the app holds MASTER_CLEAR).
 */
final class WipeSuccessTask extends AsyncTask {
    private final Context context;

    WipeSuccessTask(PushCommandHandler owner, Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        SafeServiceUtils.clearFindBackDir();
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        context.sendBroadcast(new Intent("android.intent.action.MASTER_CLEAR"));
    }
}
