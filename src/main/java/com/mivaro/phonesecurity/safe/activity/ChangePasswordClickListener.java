/*
 * Validates and saves a new password entered in the password dialog. The checks run in a fixed
 * order: the old password is present, ValidationUtils.verifyPassword accepts it, the new password
 * passes checkPasswordFormat, the new password differs from the old one, and the confirmation
 * matches. The first check that fails reports its message through access$1200, clears the fields
 * involved and focuses the field to retype, and the dialog stays open. Only when every check
 * passes is the new password saved and passwordDialog dismissed.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;

/**
 * 安全设置
 */

final class ChangePasswordClickListener implements DialogInterface.OnClickListener {
    final SNPhoneSecuritySettingActivity settingActivity;

    ChangePasswordClickListener(SNPhoneSecuritySettingActivity activity) {
        super();
        this.settingActivity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        final String oldPassword = this.settingActivity.originalPwdEdit.getText().toString();
        final String newPassword = this.settingActivity.newPwdEdit.getText().toString();
        final String confirmPassword = this.settingActivity.newPwdSecondEdit.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.please_input_password_isempty);
            this.settingActivity.originalPwdEdit.requestFocus();
        } else if (!ValidationUtils.verifyPassword(
                this.settingActivity.getApplicationContext(), oldPassword)) {
            SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.origial_password_wrong);
            // Only the old-password field is cleared here; the new entries are kept.
            this.settingActivity.originalPwdEdit.setText("");
            this.settingActivity.originalPwdEdit.requestFocus();
        } else if (ValidationUtils.checkPasswordFormat(newPassword) != 0) {
            SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.new_password_illegal);
            this.settingActivity.newPwdEdit.setText("");
            this.settingActivity.newPwdSecondEdit.setText("");
            this.settingActivity.newPwdEdit.requestFocus();
        } else if (oldPassword.equals(newPassword)) {
            SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.old_new_password_same);
            this.settingActivity.newPwdSecondEdit.setText("");
            this.settingActivity.newPwdEdit.requestFocus();
        } else if (!newPassword.equals(confirmPassword)) {
            SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.different_password_between_new_password);
            this.settingActivity.newPwdEdit.setText("");
            this.settingActivity.newPwdSecondEdit.setText("");
            this.settingActivity.newPwdEdit.requestFocus();
        } else {
            SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.change_successfully);
            // The stored value is the result of ValidationUtils.encryptPassword, not the raw text
            // from newPwdEdit.
            PreferenceHelper.setStringPreference(
                    this.settingActivity.getApplicationContext(), "password",
                    ValidationUtils.encryptPassword(newPassword));
            this.settingActivity.passwordDialog.dismiss();
        }
    }
}
