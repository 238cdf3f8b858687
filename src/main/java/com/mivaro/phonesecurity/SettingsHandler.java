/*
 * ToastHandler subclass bound to a settings screen. Its handleMessage only hands every message to
 * the parent class.
 */
package com.mivaro.phonesecurity;

import android.content.Context;
import android.os.Message;

import com.mivaro.phonesecurity.safe.lockdialog.ToastHandler;

final class SettingsHandler extends ToastHandler {
    final PhonesecuritySetting setting;

    SettingsHandler(PhonesecuritySetting phonesecuritySetting, Context context) {
        super(context);
        setting = phonesecuritySetting;
    }


    public final void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
