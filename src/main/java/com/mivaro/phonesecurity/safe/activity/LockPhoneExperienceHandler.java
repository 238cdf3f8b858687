/*
 * Handler tied to the lock experience activity whose handleMessage does nothing, so any message
 * sent to it has no effect.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.os.Handler;
import android.os.Message;

final class LockPhoneExperienceHandler extends Handler {

    private final SNLockPhoneExperience activity;

    LockPhoneExperienceHandler(final SNLockPhoneExperience activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
    }
}
