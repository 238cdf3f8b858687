/*
 * Closes the activity's backupDialog on click without sending anything, unlike
 * ResendSmsClickListener, which may send the backup command first.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class SettingDismissClickListener implements DialogInterface.OnClickListener {
    final SNPhoneSecuritySettingActivity settingActivity;

    SettingDismissClickListener(SNPhoneSecuritySettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.settingActivity.backupDialog.dismiss();
    }
}
