/*
 * When the phone-number preference is clicked while a network is connected, it caches the dialog's
 * number field on the fragment, prefills it with accountName and shows the dialog's top hint text.
 * Returning false keeps the preference's own click handling, and PhoneNumChangeListener validates
 * the result.
 */
package com.mivaro.phonesecurity.findPhone;

import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class PhoneNumClickListener implements Preference.OnPreferenceClickListener {
	PhoneNumClickListener(FindPhoneSettingsFragment paramFindPhoneSettingsFragment) {
		this.owner = paramFindPhoneSettingsFragment;
	}

	public final boolean onPreferenceClick(Preference paramPreference) {
		if (SystemUtils.isWifiOrMobileConnected(owner.context)) {
			EditTextPreference editTextPreference = (EditTextPreference) paramPreference;
			owner.phoneEdit = ((EditText) editTextPreference.getDialog()
					.findViewById(R.id.phone_number));
			owner.phoneEdit.setText(owner.accountName);
			editTextPreference.getDialog()
					.findViewById(R.id.input_num_edit_top_txt)
					.setVisibility(View.VISIBLE);
		}
		return false;
	}

	final FindPhoneSettingsFragment owner;
}
