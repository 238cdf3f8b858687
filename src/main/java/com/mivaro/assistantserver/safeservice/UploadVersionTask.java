/*
 * Handles the server reply to the version upload started by SafeServiceUtils.uploadVersionName.
 * That request body holds the version name, the encrypted device id and the device nickname. The
 * outcome is stored in the upload_version setting: "0" on success, "1" on failure. The nickname
 * given to the constructor is kept so it is saved only after the server accepts it.
 */
package com.mivaro.assistantserver.safeservice;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * The Class UploadVersionTask.
 */
final class UploadVersionTask extends LocationReportTaskBase {

    /** The app context. */
    private final Context appContext;

    /** The device nickname. */
    private final String deviceNickname;

    /**
     * Instantiates a new upload version task.
     * 
     * @param context
     *            the context
     * @param url
     *            the url
     * @param jsonObject
     *            the json object
     * @param appContext
     *            the app context
     * @param deviceNickname
     *            the device nick name
     */
    UploadVersionTask(final Context context,
            final String url,
            final JSONObject jsonObject,
            final Context appContext,
            final String deviceNickname) {
        super(context, url, jsonObject);
        this.appContext = appContext;
        // This is the same nickname that went into the request body, so a stored device_nickname
        // matches what the server received.
        this.deviceNickname = deviceNickname;

    }

    @Override
    protected final void onPostExecute(final Object result) {
        HttpResponse httpResponse = (HttpResponse) result;
        String responseCode = null;
        if (httpResponse != null) {
            SafeServiceUtils.logDebug("SafeServiceUtils",
                    "upLoadVersionName statusCode:"
                            + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                Header retCodeHeader = httpResponse
                        .getFirstHeader("SNRetCode");
                if (retCodeHeader != null) {
                    responseCode = retCodeHeader.getValue();
                }

                // On HTTP 200 the SNRetCode header decides what is written. The error code writes
                // "1", and the success code writes "0" plus the nickname. A missing or unknown
                // code writes nothing.
                if ("safe_device_0005_e".equals(responseCode)) {
                    SafeSettingsDao.putSetting(appContext.getContentResolver(),
                            "upload_version", "1");
                } else if ("safe_device_0005_s".equals(responseCode)) {
                    SafeSettingsDao.putSetting(appContext.getContentResolver(),
                            "upload_version", "0");
                    SafeSettingsDao.putSetting(appContext.getContentResolver(),
                            "device_nickname", deviceNickname);
                }
            } else { // http访问异常
                SafeSettingsDao.putSetting(appContext.getContentResolver(),
                        "upload_version", "1");
            }
        }

        // The base class handling runs for every result, null included, after any settings have
        // been written.
        super.onPostExecute(result);
    }

}
