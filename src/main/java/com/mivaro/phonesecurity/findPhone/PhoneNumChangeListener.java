/*
 * Validates and saves a changed phone number for the settings fragment's phone_num preference. The
 * number is read from the dialog's EditText, cached on the fragment, not from newValue.
 * saveAccount runs only when the number passes isValidMobileWithPrefix and differs from
 * accountName, and it keeps the current password.
 */
package com.mivaro.phonesecurity.findPhone;

import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.ValidationUtils;

final class PhoneNumChangeListener implements
        Preference.OnPreferenceChangeListener {
    PhoneNumChangeListener(FindPhoneSettingsFragment paramFindPhoneSettingsFragment) {
        this.owner = paramFindPhoneSettingsFragment;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String str = preference.getKey();
        if ((preference instanceof EditTextPreference)) {
            // Returning true lets the preference store newValue. For phone_num this happens on
            // every path, including after the no-network toast and the invalid-number toast; other
            // keys fall through to false once a network is present.
            if (!SystemUtils.isWifiOrMobileConnected(owner.context)) {
                SystemUtils.showToast(owner.context, R.string.current_no_network);
                return true;
            }
            if (str.equals("phone_num")) {
                if (owner.phoneEdit == null) {
                    owner.phoneEdit = (EditText) ((EditTextPreference) preference).getDialog().findViewById(R.id.phone_number);
                }
                String text = owner.phoneEdit.getText().toString();
                if (!ValidationUtils.isValidMobileWithPrefix(text)) {
                    SystemUtils.showToast(owner.context, R.string.input_phonenum_error);
                    return true;
                }
                // Saving is skipped when the number equals the current account name.
                if (!owner.accountName.equals(text)) {
                    FindPhoneSettingsFragment.saveAccount(owner, text, owner.password);
                }
                return true;
            }
        }
        return false;
    }

    final FindPhoneSettingsFragment owner;
}
