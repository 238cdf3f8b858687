package com.mivaro.assistantserver.safeservice;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reports to the safe server that the phone was locked.
 */
final class UploadLockPhoneTask extends LocationReportTaskBase {

    UploadLockPhoneTask(PushCommandHandler owner, Context context, String url, JSONObject report) {
        super(context, url, report);
    }
}
