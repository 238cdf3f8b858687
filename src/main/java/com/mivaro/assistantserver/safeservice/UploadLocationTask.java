package com.mivaro.assistantserver.safeservice;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reports the position found for the locate command to the safe server.
 */
final class UploadLocationTask extends LocationReportTaskBase {

    UploadLocationTask(PushCommandHandler owner, Context context, String url, JSONObject report) {
        super(context, url, report);
    }
}
