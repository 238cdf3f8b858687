/*
 * Validates and saves a new password from the settings password dialog when its OK button is
 * clicked. Without a network connection it only shows a toast. Otherwise it takes the preference
 * from the button's tag and looks up the fragment's password fields if they are null. It then
 * checks the trimmed entries in order: both empty, then a mismatch or one empty, then the format.
 * Each failure passes false to setDialogShowing and shows a toast; success passes true, dismisses
 * the dialog and calls saveAccount.
 */
package com.mivaro.phonesecurity.findPhone;

import android.preference.EditTextPreference;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.ValidationUtils;

final class PasswordOkClickListener implements View.OnClickListener {
    PasswordOkClickListener(FindPhoneSettingsFragment paramFindPhoneSettingsFragment) {
        this.owner = paramFindPhoneSettingsFragment;
    }

    public final void onClick(View v) {
        if (!SystemUtils.isWifiOrMobileConnected(owner.context)) {
            SystemUtils.showToast(owner.context, R.string.current_no_network);
        } else {
            EditTextPreference preference = (EditTextPreference) v.getTag();
            if (owner.passwordEdit == null) {
                owner.passwordEdit = (EditText) preference.getDialog().findViewById(R.id.input_pw_edit);
            }
            if (owner.confirmEdit == null) {
                owner.confirmEdit = (EditText) preference.getDialog().findViewById(R.id.input_confirm_pw_edit);
            }
            String pwd = owner.passwordEdit.getText().toString().trim();
            String confirmPwd = owner.confirmEdit.getText().toString().trim();
            // Any positive result from checkPasswordFormat counts as a format error and is
            // reported as a wrong length; zero or less passes.
            int pwdTooLong = ValidationUtils.checkPasswordFormat(pwd);
            if (TextUtils.isEmpty(pwd) && TextUtils.isEmpty(confirmPwd)) {
                SystemUtils.setDialogShowing(owner.dialog, false);
                SystemUtils.showToast(owner.context, R.string.please_input_password_isempty);
            }else if(!(pwd.equals(confirmPwd)) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd)) {
                SystemUtils.setDialogShowing(owner.dialog, false);
                owner.passwordEdit.setText("");
                owner.confirmEdit.setText("");
                SystemUtils.showToast(owner.context, R.string.password_not_match);
            } else if(pwdTooLong > 0) {
                SystemUtils.setDialogShowing(owner.dialog, false);
                SystemUtils.showToast(owner.context, R.string.password_length_wrong);
            }else{
                SystemUtils.setDialogShowing(owner.dialog, true);
                owner.dialog.dismiss();
                // Only the password changes; the fragment's current accountName is saved with it.
                FindPhoneSettingsFragment.saveAccount(owner, owner.accountName, pwd);
            }
        }
    }

    final FindPhoneSettingsFragment owner;
}
