/*
 * Forwards an account service response and its result code to handleForgetResponse with the flag
 * false; the other forgot-password callback passes true, which is the only difference between
 * them.
 */
package com.mivaro.phonesecurity.safe.activity;

import org.json.JSONObject;

import com.mivaro.accountmanager.callback.ResponseCallback;

final class ForgetPasswordResultCallback implements ResponseCallback {

    private final SNForgetPasswordActivity activity;

    ForgetPasswordResultCallback(final SNForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(final JSONObject response, final int resultCode) {
        SNForgetPasswordActivity.handleForgetResponse(this.activity, response, resultCode, false);
    }
}
