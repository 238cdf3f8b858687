/*
 * Message handler for the forgot-password activity that defers every message to ToastHandler, so
 * it behaves exactly as the base class does while holding the activity reference.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;
import android.os.Message;

import com.mivaro.phonesecurity.safe.lockdialog.ToastHandler;

final class ForgetPasswordHandler extends ToastHandler {

    private final SNForgetPasswordActivity activity;

    ForgetPasswordHandler(final SNForgetPasswordActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
    }
}
