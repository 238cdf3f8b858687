package com.mivaro.phonesecurity.findPhone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageSender {

    private static JSONObject buildOpJson(final String opInf, final String opId, final String appIden) {
        final JSONObject message = new JSONObject();
        try {
            message.put("opInf", opInf);
            message.put("opId", opId);
            message.put("appIden", appIden);
        } catch (JSONException e1) {
            // do nothing
        }
        return message;
    }

    public static void sendPushBroadcast(final Context context, final int commandType, final String messageId,
            final String commandTime) {
        switch (commandType) {
            case 5:
            case 6:
            case 7:
            case 8:
                final JSONObject sended = buildOpJson(String.valueOf(commandType), messageId, commandTime);
                try {
                    final String action = "com.mivaro.cloud.push.pushservice.action.MESSAGE";
                    final String pkg = "com.mivaro.assistantserver";
                    final String cls = "com.mivaro.assistantserver.safeservice.PushReceiver";

                    final Intent intent = new Intent(action);

                    final ComponentName cn = new ComponentName(pkg, cls);
                    intent.putExtra("message", sended.toString());
                    context.getApplicationContext().sendBroadcast(intent);

                } catch (Exception t) {
                    t.printStackTrace();
                }
                break;

            default:
                break;
        }
    }
}
