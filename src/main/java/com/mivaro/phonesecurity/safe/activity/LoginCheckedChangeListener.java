/*
 * Mirrors a toggle's checked state into the login screen's password visibility, where checked
 * shows it; it fires for programmatic setChecked calls as well as taps.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.widget.CompoundButton;

final class LoginCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final SNLoginActivity activity;

    LoginCheckedChangeListener(final SNLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        this.activity.setPasswordVisible(isChecked);
    }
}
