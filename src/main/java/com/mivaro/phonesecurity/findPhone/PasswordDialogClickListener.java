/*
 * Prepares the settings password dialog when its preference is clicked, but only while Wi-Fi or
 * mobile data is connected. It stores the dialog on the fragment and makes it non-cancelable. It
 * replaces the OK and Cancel handlers with the fragment's firstClickListener and
 * secondClickListener, and attaches a BackKeyListener. Both password fields are cached on the
 * fragment, where PasswordOkClickListener reads them.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.AlertDialog;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class PasswordDialogClickListener implements
        Preference.OnPreferenceClickListener {

    PasswordDialogClickListener(FindPhoneSettingsFragment findPhoneSettingsFragment) {
        owner = findPhoneSettingsFragment;
    }

    public final boolean onPreferenceClick(Preference paramPreference) {
        if (SystemUtils.isWifiOrMobileConnected(owner.context)) {
            EditTextPreference editTextPreference = (EditTextPreference) paramPreference;
            owner.dialog = editTextPreference.getDialog();
            owner.dialog.setCancelable(false);
            if ((owner.dialog instanceof AlertDialog)) {
                // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. The
                // preference is set as each button's tag so the button's listener can recover it
                // from the clicked view.
                Button okButton = ((AlertDialog) owner.dialog).getButton(-1);
                // 设置确定按钮的点击事件
                okButton.setTag(editTextPreference);
                okButton.setOnClickListener(owner.firstClickListener);
                Button cancelButton = ((AlertDialog) owner.dialog).getButton(-2);
                // 设置取消按钮的点击事件
                cancelButton.setTag(editTextPreference);
                cancelButton.setOnClickListener(owner.secondClickListener);
            }
            // 设置回退键监听
            owner.dialog.setOnKeyListener(new BackKeyListener(this));
            // 获取密码框和重复输入密码框
            owner.passwordEdit = (EditText) owner.dialog
                    .findViewById(R.id.input_pw_edit);
            owner.confirmEdit = (EditText) owner.dialog
                    .findViewById(R.id.input_confirm_pw_edit);
        }
        // Returning false lets the preference's own click handling still run.
        return false;
    }

    final FindPhoneSettingsFragment owner;
}
