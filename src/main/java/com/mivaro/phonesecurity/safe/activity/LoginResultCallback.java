/*
 * Passes an account service response to handleLoginResult; the result code is dropped, so the
 * login outcome is judged from the JSON object alone.
 */
package com.mivaro.phonesecurity.safe.activity;

import org.json.JSONObject;

import com.mivaro.accountmanager.callback.ResponseCallback;

final class LoginResultCallback implements ResponseCallback {

    private final SNLoginActivity activity;

    LoginResultCallback(final SNLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(final JSONObject response, final int resultCode) {
        SNLoginActivity.handleLoginResult(this.activity, response);
    }
}
