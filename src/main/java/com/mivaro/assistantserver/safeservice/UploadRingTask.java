package com.mivaro.assistantserver.safeservice;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reports to the safe server that the ring command was carried out.
 */
final class UploadRingTask extends LocationReportTaskBase {

    UploadRingTask(PushCommandHandler owner, Context context, String url, JSONObject report) {
        super(context, url, report);
    }
}
