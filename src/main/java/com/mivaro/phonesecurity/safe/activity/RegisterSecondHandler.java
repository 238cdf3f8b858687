/*
 * Handler tied to SNRegisterSecondActivity and built on ToastHandler. Its handleMessage passes
 * every message on to ToastHandler.handleMessage unchanged.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;
import android.os.Message;

import com.mivaro.phonesecurity.safe.lockdialog.ToastHandler;

/**
 * SNRegisterSecondActivity注册
 */

final class RegisterSecondHandler extends ToastHandler {
    final SNRegisterSecondActivity registerSecondActivity;

    RegisterSecondHandler(SNRegisterSecondActivity activity, Context context) {
        super(context);
        this.registerSecondActivity = activity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
