/*
 * Closes securityNumberDialog on click without reading securityNumberEdit, so the "savenumber"
 * preference is not touched.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class DismissPhoneNumberDialogListener implements DialogInterface.OnClickListener {
    final SNPhoneSecuritySettingActivity settingActivity;

    DismissPhoneNumberDialogListener(SNPhoneSecuritySettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.settingActivity.securityNumberDialog.dismiss();
    }
}
