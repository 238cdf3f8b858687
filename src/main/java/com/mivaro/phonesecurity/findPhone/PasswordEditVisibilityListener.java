package com.mivaro.phonesecurity.findPhone;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Checkbox listener that switches the password field between plain and masked text.
 */
final class PasswordEditVisibilityListener implements
		CompoundButton.OnCheckedChangeListener {
	private final FindPhoneActivity activity;
	private final EditText passwordEdit;

	public PasswordEditVisibilityListener(FindPhoneActivity activity,
			EditText passwordEdit) {
		this.activity = activity;
		this.passwordEdit = passwordEdit;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Checked shows the characters. Unchecked masks them with the password transformation.
		if (isChecked) {
			passwordEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			passwordEdit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}
		// Puts the cursor back at the end of the text after the display mode changes.
		passwordEdit.setSelection(passwordEdit.getText().toString()
				.length());
	}
}
