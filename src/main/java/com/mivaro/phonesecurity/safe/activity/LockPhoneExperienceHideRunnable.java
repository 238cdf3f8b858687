/*
 * When run, hides the activity's hintView with GONE, which also frees its layout space; as a view
 * change it must run on the UI thread.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

final class LockPhoneExperienceHideRunnable implements Runnable {

    private final SNLockPhoneExperience activity;

    LockPhoneExperienceHideRunnable(final SNLockPhoneExperience activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.hintView.setVisibility(View.GONE);
    }
}
