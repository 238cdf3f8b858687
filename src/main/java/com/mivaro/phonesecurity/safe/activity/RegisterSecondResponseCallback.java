/*
 * Handles the reply to the second registration step. When the JSON "isSuccess" value is "1", it
 * starts the resend countdown through startCountdown; any other non-empty value goes to
 * SNRegisterSecondActivity.access$1200.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.text.TextUtils;

import com.mivaro.accountmanager.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SNRegisterSecondActivity注册
 */

final class RegisterSecondResponseCallback implements ResponseCallback {
    final SNRegisterSecondActivity registerSecondActivity;

    RegisterSecondResponseCallback(SNRegisterSecondActivity activity) {
        super();
        this.registerSecondActivity = activity;
    }

    public void onResponse(JSONObject jsonobject, int i) {
        if (jsonobject != null) {
            String isSuccess = "";
            try {
                isSuccess = (String) jsonobject.get("isSuccess");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null reply, a missing key or an empty value is ignored, and no message is shown.
            if (!TextUtils.isEmpty(isSuccess)) {
                if ((isSuccess).equals("1")) {
                    this.registerSecondActivity.startCountdown();
                } else {
                    SNRegisterSecondActivity.access$1200(this.registerSecondActivity, jsonobject);
                }
            }
        }
    }
}
