package com.mivaro.phonesecurity.findPhone;

import android.os.Handler;
import android.os.Message;

final class SettingsTimeoutHandler extends Handler {
    final FindPhoneSettingsFragment fragment;

    SettingsTimeoutHandler(final FindPhoneSettingsFragment f) {
        super();

        this.fragment = f;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 100) {
            FindPhoneSettingsFragment.dismissProgressDialog(fragment);
        }
    }
}
