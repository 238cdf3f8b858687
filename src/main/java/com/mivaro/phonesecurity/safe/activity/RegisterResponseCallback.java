/*
 * Passes every server reply, null included, to SNRegisterActivity.access$1100 together with the
 * activity, without any check of its own.
 */
package com.mivaro.phonesecurity.safe.activity;

import com.mivaro.accountmanager.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * SNRegisterActivity注册
 */

final class RegisterResponseCallback implements ResponseCallback {
    final SNRegisterActivity registerActivity;

    RegisterResponseCallback(SNRegisterActivity activity) {
        super();
        this.registerActivity = activity;
    }

    public void onResponse(JSONObject jsonobject, int i) {
        SNRegisterActivity.access$1100(this.registerActivity, jsonobject);
    }
}
