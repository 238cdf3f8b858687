/*
 * Reads lockFrom when the click happens, not when the listener is built, so a later change to the
 * field changes what the next click does.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * Dispatches a click by lockFrom: 1 unlocks with the account, 2 and 3 both check the password,
 * and 0 only logs.
 */
final class NormalLockphoneClickListener implements View.OnClickListener {

    private final SNNormalLockphone activity;

    NormalLockphoneClickListener(final SNNormalLockphone activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        if (this.activity.lockFrom == 1) {
            this.activity.login();
        } else if (this.activity.lockFrom == 2) {
            this.activity.checkPassword();
        } else if (this.activity.lockFrom == 3) {
            this.activity.checkPassword();
        } else if (this.activity.lockFrom == 0) {
            // Any lockFrom outside 0 to 3 matches no branch, so the click does nothing and is not
            // logged.
            SystemUtils.logDebug("SNNormalLockphone", "lockFrom = LOCK_FROM_UNKNOWN");
        }
    }
}
