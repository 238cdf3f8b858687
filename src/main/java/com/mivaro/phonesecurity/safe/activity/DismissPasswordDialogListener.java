/*
 * Closes passwordDialog on click without checking or saving anything, so the stored "password"
 * preference keeps its previous value.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class DismissPasswordDialogListener implements DialogInterface.OnClickListener {
    final SNPhoneSecuritySettingActivity settingActivity;

    DismissPasswordDialogListener(SNPhoneSecuritySettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.settingActivity.passwordDialog.dismiss();
    }
}
