/*
 * Dismisses exitDialog and resets the follow setting while the activity stays open, unlike the
 * exit path; exitDialog is used without a null check, so it must be set.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class FollowSettingFourthConfirmListener implements DialogInterface.OnClickListener {

    private final SNFollowSettingFourthActivity activity;

    FollowSettingFourthConfirmListener(final SNFollowSettingFourthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.activity.exitDialog.dismiss();
        this.activity.resetFollowSetting();
    }
}
