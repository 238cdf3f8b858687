package com.mivaro.assistantserver.safeservice;

import android.content.Context;

import org.json.JSONObject;

/**
 * Acknowledges the unbind command to the safe server.
 */
final class UnbindReportTask extends LocationReportTaskBase {

    UnbindReportTask(PushCommandHandler owner, Context context, String url, JSONObject report) {
        super(context, url, report);
    }
}
