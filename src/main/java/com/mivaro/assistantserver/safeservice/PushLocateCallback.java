/*
 * Turns a locate result into a location report for one operation and uploads it through
 * UploadLocationTask. The battery monitor started by the locate command is stopped first, and its
 * level is then placed in the report with the operation id and app filter.
 */
package com.mivaro.assistantserver.safeservice;

import com.mivaro.assistantserver.AssistantUrls;

import org.json.JSONObject;

/**
 * Sends the locate result, with the battery level, through UploadLocationTask.
 */
final class PushLocateCallback implements LocateCallback {
    final PushCommandHandler owner;
    private final int operateId;
    private final String appIden;

    PushLocateCallback(final PushCommandHandler handler, int id, String string) {
        owner = handler;
        operateId = id;
        appIden = string;
    }

    @Override
    public final void onResult(final int state, final Double latitude, final Double longitude) {
        owner.batteryMonitor.stop();
        float lat = 0.0F, lng = 0.0F;
        // State 0 means no fix: the coordinates stay 0 and the Double arguments are never unboxed,
        // so they may be null. Otherwise they are narrowed to float; for example, 12.3456789
        // becomes about 12.345679.
        if (state != 0) {
            lat = latitude.floatValue();
            lng = longitude.floatValue();
        }

        JSONObject jsonObjectLocating = SafeServiceUtils.buildLocationReport(lat, lng, owner.batteryMonitor.getBatteryLevel(),
                operateId, SafeServiceUtils.getDeviceId(owner.context), appIden);
        new UploadLocationTask(owner, owner.context, AssistantUrls.getUploadDeviceLocatingUrl(), jsonObjectLocating).execute();
    }
}
