/*
 * Saves the text of the activity's messageEdit under the "savemsg" preference and then closes
 * simMessageDialog. Which message resource goes to access$1200 depends on whether the field was
 * empty.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

final class ChangeMessageNameClickListener implements DialogInterface.OnClickListener {
    final SNPhoneSecuritySettingActivity settingActivity;

    ChangeMessageNameClickListener(SNPhoneSecuritySettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        String saveString = this.settingActivity.messageEdit.getText().toString();
        // A value is always written. For example, an empty field stores the text of
        // R.string.default_name, not an empty string.
        if (TextUtils.isEmpty(saveString)) {
            SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.followsetting_message_default_name);
            saveString = this.settingActivity.getResources().getString(R.string.default_name);
        } else {
            SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.change_successfully);
        }

        PreferenceHelper.setStringPreference(
                this.settingActivity.getApplicationContext(), "savemsg",
                saveString);
        this.settingActivity.simMessageDialog.dismiss();
    }
}
