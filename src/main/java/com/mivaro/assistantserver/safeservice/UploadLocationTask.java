package com.mivaro.assistantserver.safeservice;

import android.content.Context;

import org.json.JSONObject;

/**
 * Acknowledges the unbind command to the safe server.
 */
final class UploadLocationTask extends LocationReportTaskBase {

    UploadLocationTask(PushCommandHandler owner, Context context, String url, JSONObject report) {
        super(context, url, report);
    }
}
