/*
 * Closes the activity's questionDialog when the button is clicked, without writing the "tipanswer"
 * preference.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class DismissAlertClickListener implements DialogInterface.OnClickListener {
    final SNPhoneSecuritySettingActivity settingActivity;

    DismissAlertClickListener(SNPhoneSecuritySettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.settingActivity.questionDialog.dismiss();
    }
}
