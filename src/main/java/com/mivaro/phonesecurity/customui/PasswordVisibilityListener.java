package com.mivaro.phonesecurity.customui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * Shows the password of a CustomPwdEditPreference in plain text while the box is checked.
 */
final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final CustomPwdEditPreference preference;

	PasswordVisibilityListener(CustomPwdEditPreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.preference.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			this.preference.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		this.preference.passwordEdit.setSelection(this.preference.passwordEdit.getText().toString().length());
	}
}
