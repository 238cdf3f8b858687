/*
 * Handler tied to SNRegisterActivity that extends ToastHandler. Its handleMessage passes every
 * message unchanged to ToastHandler.handleMessage.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;
import android.os.Message;

import com.mivaro.phonesecurity.safe.lockdialog.ToastHandler;

final class RegisterHandler extends ToastHandler {
    final SNRegisterActivity registerActivity;

    RegisterHandler(SNRegisterActivity activity, Context context) {
        super(context);
        this.registerActivity = activity;
    }

    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
    }
}
