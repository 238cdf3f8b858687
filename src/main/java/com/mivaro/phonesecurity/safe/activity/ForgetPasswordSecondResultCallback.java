/*
 * Same forwarding as ForgetPasswordResultCallback but with the flag true, letting
 * handleForgetResponse tell this response apart from the other callback's; response and code pass
 * unchanged.
 */
package com.mivaro.phonesecurity.safe.activity;

import org.json.JSONObject;

import com.mivaro.accountmanager.callback.ResponseCallback;

final class ForgetPasswordSecondResultCallback implements ResponseCallback {

    private final SNForgetPasswordActivity activity;

    ForgetPasswordSecondResultCallback(final SNForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(final JSONObject response, final int resultCode) {
        SNForgetPasswordActivity.handleForgetResponse(this.activity, response, resultCode, true);
    }
}
