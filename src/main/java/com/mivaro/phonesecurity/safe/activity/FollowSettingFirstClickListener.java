/*
 * Holds one activity instance for a click handler; since the routine it calls is static, this
 * stored reference alone tells it which activity to act on, and the clicked view is ignored.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

/**
 * Forwards the click to SNFollowSettingFirstActivity.checkAndSavePassword with the owning activity.
 */
final class FollowSettingFirstClickListener implements View.OnClickListener {

    private final SNFollowSettingFirstActivity activity;

    FollowSettingFirstClickListener(final SNFollowSettingFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        SNFollowSettingFirstActivity.checkAndSavePassword(this.activity);
    }
}
