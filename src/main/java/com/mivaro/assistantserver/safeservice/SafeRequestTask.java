package com.mivaro.assistantserver.safeservice;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * One request of SafeServiceImpl to the safe server. The answer is 0 when the server took it
 * (200 and an SNRetCode ending in "_s"), 1 when it refused it, 2 when it could not be reached;
 * the JSON body (or an empty one) goes with it.
 */
final class SafeRequestTask extends LocationReportTaskBase {
    private final SafeServiceImpl owner;
    private final String cmd;
    private int result = 2;
    private JSONObject body = new JSONObject();

    SafeRequestTask(SafeServiceImpl owner, Context context, String cmd, String url, JSONObject request) {
        super(context, url, request);
        this.owner = owner;
        this.cmd = cmd;
    }

    @Override
    protected Object doInBackground(Object... params) {
        HttpResponse response = sendRequest(params);
        if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            Header retCode = response.getFirstHeader("SNRetCode");
            result = retCode != null && retCode.getValue().endsWith("_s") ? 0 : 1;
            try {
                String text = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (text.length() > 0) {
                    body = new JSONObject(text);
                }
            } catch (Exception e) {
                SafeServiceUtils.logException(e);
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object response) {
        owner.onRequestDone(cmd, result, body);
    }
}
