/*
 * Finishes the fourth step's activity on any click, without the clearing and flow exit that the
 * exit listeners perform.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

final class FollowSettingFourthCloseListener implements View.OnClickListener {

    private final SNFollowSettingFourthActivity activity;

    FollowSettingFourthCloseListener(final SNFollowSettingFourthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.finish();
    }
}
