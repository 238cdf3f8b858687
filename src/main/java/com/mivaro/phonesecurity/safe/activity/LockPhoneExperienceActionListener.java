package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

/**
 * Sets the controller to mode 0 before showing it, so show() runs in that mode.
 */
final class LockPhoneExperienceActionListener implements View.OnClickListener {

    private final SNLockPhoneExperience activity;

    LockPhoneExperienceActionListener(final SNLockPhoneExperience activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.controller.setMode(0);
        this.activity.controller.show();
    }
}
