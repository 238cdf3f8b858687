package com.mivaro.phonesecurity.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off stops the refresh thread and arms the password check; screen on starts the thread
 * again, which then opens the login screen.
 */
final class ScreenStateReceiver extends BroadcastReceiver {
    final PrivacyMainActivity activity;

    ScreenStateReceiver(final PrivacyMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            this.activity.isRegistered = true;
            this.activity.stopRefresh();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            this.activity.startRefresh();
        }
    }
}
