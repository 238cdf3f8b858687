/*
 * Reports to the server that the lost-phone clear-lock operation is done, and records the outcome
 * in the upload_clearlock setting. SafeServiceUtils.reportClearLock writes "1" to that setting
 * before it starts this task. The setting therefore stays "1" until a reply carrying the success
 * return code sets it to "0".
 */
package com.mivaro.assistantserver.safeservice;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * The Class UploadClearLockTask.
 */
final class UploadClearLockTask extends LocationReportTaskBase {

    /** The app context. */
    private final Context appContext;

    /**
     * Instantiates a new upload clear lock task.
     * 
     * @param context
     *            the context
     * @param url
     *            the url
     * @param jsonObject
     *            the json object
     * @param appContext
     *            the app context
     */
    UploadClearLockTask(final Context context,
            final String url,
            final JSONObject jsonObject,
            final Context appContext) {
        super(context, url, jsonObject);
        this.appContext = appContext;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // A null result means no response came back, and nothing is written. The "1" that
        // reportClearLock stored stays in place.
        HttpResponse httpResponse = (HttpResponse) result;
        String responseCode = null;
        if (httpResponse != null) {
            SafeServiceUtils
                    .logDebug("SafeServiceUtils", "uploadClearLost statusCode:"
                            + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                Header retCodeHeader = httpResponse
                        .getFirstHeader("SNRetCode");
                if (retCodeHeader != null) {
                    responseCode = retCodeHeader.getValue();
                }

                // On HTTP 200, only the SNRetCode header decides the outcome. The error code keeps
                // "1" and the success code writes "0". A missing or unrecognized code leaves the
                // setting unchanged.
                if ("safe_up_lose_0001_e".equals(responseCode)) {
                    SafeSettingsDao.putSetting(appContext.getContentResolver(),
                            "upload_clearlock", "1");

                } else if ("safe_up_lose_0001_s".equals(responseCode)) {
                    SafeSettingsDao.putSetting(appContext.getContentResolver(),
                            "upload_clearlock", "0");
                }

            } else { // http访问异常
                // Any status other than 200 marks the upload as not done by writing "1".
                SafeSettingsDao.putSetting(appContext.getContentResolver(),
                        "upload_clearlock", "1");
            }
        }
    }

}
