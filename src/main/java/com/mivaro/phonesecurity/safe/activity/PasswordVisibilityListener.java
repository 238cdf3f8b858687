package com.mivaro.phonesecurity.safe.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final SNPhoneSecurityActivity activity;

	PasswordVisibilityListener(SNPhoneSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the password as plain text; unchecked masks it.
		if (isChecked) {
			this.activity.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			this.activity.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Puts the cursor back at the end of the text after the transformation changes.
		this.activity.passwordEdit.setSelection(this.activity.passwordEdit.getText().toString().length());
	}
}
