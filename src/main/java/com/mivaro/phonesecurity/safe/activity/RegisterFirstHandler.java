/*
 * Handler tied to SNRegisterFirstActivity and built on ToastHandler. Its handleMessage adds no
 * handling of its own and passes every message to ToastHandler.handleMessage.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;
import android.os.Message;

import com.mivaro.phonesecurity.safe.lockdialog.ToastHandler;

/**
 * SNRegisterFirstActivity注册
 */

final class RegisterFirstHandler extends ToastHandler {
    final SNRegisterFirstActivity registerFirstActivity;

    RegisterFirstHandler(SNRegisterFirstActivity activity, Context context) {
        super(context);
        this.registerFirstActivity = activity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
