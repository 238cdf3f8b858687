/*
 * Validates the two password fields of the new-password dialog (type 3). When both pass, it stores
 * the encrypted password under the "password" preference, shows a success toast and closes the
 * dialog.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;

final class NewPasswordClickListener implements View.OnClickListener {
	final LockDialogContainer container;
	
	private final EditText newPwdField;
	private final EditText confirmPwdField;

	NewPasswordClickListener(LockDialogContainer container, EditText newPwdField, EditText confirmPwdField) {
	    this.container = container;
	    this.newPwdField = newPwdField;
	    this.confirmPwdField = confirmPwdField;
	}

	@Override
	public final void onClick(View v) {
		String newPasswordString = newPwdField.getText().toString();
		String newPasswordStringAgain = confirmPwdField.getText().toString();
		// Checks run in this order and stop at the first failure: empty password, bad format,
		// empty confirmation, mismatch. Each failure moves focus to the failing field, shows a
		// toast and leaves the dialog open.
		if (TextUtils.isEmpty(newPasswordString)) {
			newPwdField.requestFocus();
			container.showMessage(R.string.please_input_password_isempty);
			return;
		} else if (ValidationUtils.checkPasswordFormat(newPasswordString) > 1) {
			newPwdField.requestFocus();
			container.showMessage(R.string.input_password_is_illegal);
			return;
		} else if (TextUtils.isEmpty(newPasswordStringAgain)) {
			confirmPwdField.requestFocus();
			container.showMessage(R.string.input_confirm_password_is_empty);
			return;
		} else if (!newPasswordString.equals(newPasswordStringAgain)) {
			confirmPwdField.requestFocus();
			// On a mismatch only the confirmation is cleared, so the user re-types just that
			// field.
			confirmPwdField.setText("");
			container.showMessage(R.string.password_not_match);
			return;
		} else {
			String encryptPassword = ValidationUtils.encryptPassword(newPasswordString);
			PreferenceHelper.setStringPreference(container.context, "password", encryptPassword);
			container.showMessage(R.string.input_new_password_sucessful);
			container.dismissDialog();
		}
    }
}
