/*
 * Acts through the activity's controller field, which must be set before a click arrives; dialog 0
 * is requested before the container is shown, in that order.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

/**
 * Opens the forgotten-password dialog (type 0) and shows the panel.
 */
final class LockPhoneExperienceActionListener implements View.OnClickListener {

    private final SNLockPhoneExperience activity;

    LockPhoneExperienceActionListener(final SNLockPhoneExperience activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.controller.showDialog(0);
        this.activity.controller.showContainer();
    }
}
