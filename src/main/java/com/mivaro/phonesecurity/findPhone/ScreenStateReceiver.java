package com.mivaro.phonesecurity.findPhone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.device.SystemUtils;

final class ScreenStateReceiver extends BroadcastReceiver {
    final FindPhoneLockphone lockPhone;

    ScreenStateReceiver(final FindPhoneLockphone lockphone) {
        super();
        lockPhone = lockphone;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        SystemUtils.logDebug("FindPhoneLockphone", "startUpdate:action" + action);
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (lockPhone.commandType == 4) {
                if (lockPhone.camera != null) {
                    lockPhone.camera.startPreview();
                }
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (lockPhone.commandType == 4) {
                if (lockPhone.camera != null) {
                    lockPhone.camera.stopPreview();
                }
            }
        }
    }
}
