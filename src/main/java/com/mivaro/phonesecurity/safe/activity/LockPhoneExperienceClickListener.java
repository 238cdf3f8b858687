/*
 * Hands any click to the activity's dismissExperience, ignoring which view was clicked; the
 * activity decides what closing involves.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

final class LockPhoneExperienceClickListener implements View.OnClickListener {

    private final SNLockPhoneExperience activity;

    LockPhoneExperienceClickListener(final SNLockPhoneExperience activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.dismissExperience();
    }
}
