/*
 * Leaves the follow-setting flow from the exit dialog: dismiss, clear the follow setting, finish,
 * then exitFollowSetting. finish only schedules the activity's close, so the last call still runs.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class FollowSettingFourthExitListener implements DialogInterface.OnClickListener {

    private final SNFollowSettingFourthActivity activity;

    FollowSettingFourthExitListener(final SNFollowSettingFourthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.activity.exitDialog.dismiss();
        this.activity.clearFollowSetting();
        this.activity.finish();
        this.activity.exitFollowSetting();
    }
}
