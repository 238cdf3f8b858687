/*
 * Message handler for the login activity that passes each message to ToastHandler unchanged, so it
 * behaves as the base class does while holding the activity.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;
import android.os.Message;

import com.mivaro.phonesecurity.safe.lockdialog.ToastHandler;

final class LoginHandler extends ToastHandler {

    private final SNLoginActivity activity;

    LoginHandler(final SNLoginActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
    }
}
