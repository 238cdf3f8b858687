/*
 * Forwards every reply, null included, to SNRegisterSecondActivity.access$1200.
 * RegisterSecondResponseCallback makes the same call when isSuccess is not "1".
 */
package com.mivaro.phonesecurity.safe.activity;

import com.mivaro.accountmanager.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * SNRegisterSecondActivity注册
 */

final class RegisterSecondErrorCallback implements ResponseCallback {
    final SNRegisterSecondActivity registerSecondActivity;

    RegisterSecondErrorCallback(SNRegisterSecondActivity activity) {
        super();
        this.registerSecondActivity = activity;
    }

    public void onResponse(JSONObject jsonobject, int i) {
        SNRegisterSecondActivity.access$1200(this.registerSecondActivity, jsonobject);
    }
}
