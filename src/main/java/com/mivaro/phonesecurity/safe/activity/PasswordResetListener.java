package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;

/**
 * Validates the new-password dialog. The password is stored encrypted under "password" only when
 * both fields are filled and match.
 */
final class PasswordResetListener implements DialogInterface.OnClickListener {
	final SNPhoneSecurityActivity activity;
	private final EditText passwordField;
	private final EditText confirmField;
	private final Context context;

	PasswordResetListener(SNPhoneSecurityActivity activity, EditText passwordField, EditText confirmField, Context context) {
		this.activity = activity;
		this.passwordField = passwordField;
		this.confirmField = confirmField;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String newPassword = this.passwordField.getText().toString();
		String confirmPassword = this.confirmField.getText().toString();
		// Checks run in this order: empty password, format, empty confirmation, match. The first
		// failure focuses its field and shows its own toast.
		if (TextUtils.isEmpty(newPassword)) {
			this.passwordField.requestFocus();
			this.activity.showToast(R.string.please_input_password_isempty);
		} else if (ValidationUtils.checkPasswordFormat(newPassword) > 1) {
			this.passwordField.requestFocus();
			this.activity.showToast(R.string.input_password_is_illegal);
		} else if (TextUtils.isEmpty(confirmPassword)) {
			this.confirmField.requestFocus();
			this.activity.showToast(R.string.input_confirm_password_is_empty);
		} else if (newPassword.equals(confirmPassword)) {
			PreferenceHelper.setStringPreference(this.context, "password", ValidationUtils.encryptPassword(newPassword));
			this.activity.newPasswordDialog.dismiss();
			this.activity.showToast(R.string.input_new_password_sucessful);
		} else {
			this.confirmField.requestFocus();
			// On a mismatch only the confirmation field is cleared, so only that one needs
			// retyping.
			this.confirmField.setText("");
			this.activity.showToast(R.string.password_not_match);
		}
	}
}
