/*
 * Handles the server reply to the first registration step. When the JSON "isSuccess" value is "1",
 * it opens SNRegisterSecondActivity and passes the activity's cellphoneNumber as the
 * "send_phone_number" extra. Any other non-empty value hands the whole reply to
 * SNRegisterFirstActivity.access$1200.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.accountmanager.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SNRegisterFirstActivity注册
 */

final class RegisterFirstResponseCallback implements ResponseCallback {
    final SNRegisterFirstActivity registerFirstActivity;

    RegisterFirstResponseCallback(SNRegisterFirstActivity activity) {
        super();
        this.registerFirstActivity = activity;
    }

    public void onResponse(JSONObject jsonobject, int i) {
        if (jsonobject != null) {
            String isSuccess = "";
            try {
                isSuccess = (String) jsonobject.get("isSuccess");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null reply, a missing key (caught as JSONException) or an empty value leaves
            // isSuccess empty, and the reply is then dropped without any message.
            if (!TextUtils.isEmpty(isSuccess)) {
                if ("1".equals(isSuccess)) {
                    Intent intent = new Intent(this.registerFirstActivity, SNRegisterSecondActivity.class);
                    intent.putExtra("send_phone_number", this.registerFirstActivity.cellphoneNumber);
                    this.registerFirstActivity.startActivity(intent);
                } else {
                    SNRegisterFirstActivity.access$1200(this.registerFirstActivity, jsonobject);
                }
            }
        }
    }
}
