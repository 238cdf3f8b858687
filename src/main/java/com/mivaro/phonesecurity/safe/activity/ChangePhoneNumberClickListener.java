/*
 * Saves the security phone number from securityNumberEdit under the "savenumber" preference when
 * ValidationUtils.isValidMobileWithPrefix accepts it. It then closes securityNumberDialog and
 * redraws settingList so the list shows the new number. A rejected number reports
 * phone_number_illegal through access$1200 and leaves the dialog open.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;

final class ChangePhoneNumberClickListener implements DialogInterface.OnClickListener {
    final SNPhoneSecuritySettingActivity settingActivity;

    ChangePhoneNumberClickListener(SNPhoneSecuritySettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        final String number = this.settingActivity.securityNumberEdit.getText().toString();
        // An empty field does nothing: no message is shown and the dialog stays open.
        if (!TextUtils.isEmpty(number)) {
            if (ValidationUtils.isValidMobileWithPrefix(number)) {
                // The field is read again here rather than reusing number; within this call both
                // hold the same text.
                PreferenceHelper.setStringPreference(
                        this.settingActivity.getApplicationContext(), "savenumber",
                        this.settingActivity.securityNumberEdit.getText().toString());
                SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.change_successfully);
                this.settingActivity.securityNumberDialog.dismiss();
                this.settingActivity.settingList.invalidateViews();
            } else {
                SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.phone_number_illegal);
            }
        }
    }
}
