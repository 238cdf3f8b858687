/*
 * Gives the back key, while the fourth step's exit dialog has focus, the same teardown as choosing
 * exit; other keys do nothing.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class FollowSettingFourthBackKeyListener implements DialogInterface.OnKeyListener {

    private final SNFollowSettingFourthActivity activity;

    FollowSettingFourthBackKeyListener(final SNFollowSettingFourthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.exitDialog.dismiss();
            this.activity.clearFollowSetting();
            this.activity.finish();
            this.activity.exitFollowSetting();
        }

        // Returning false in every case leaves the key unconsumed, so the dialog's own key
        // handling also runs.
        return false;
    }
}
