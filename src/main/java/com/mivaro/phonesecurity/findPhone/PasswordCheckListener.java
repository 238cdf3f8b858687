/*
 * Positive button of the password dialog. It encrypts the typed text and compares it with the
 * encrypted "wpd" value stored in SettingsDb. On a match it closes the dialog, calls
 * skipSettingsPassword and opens FindPhoneSettingActivity. On a mismatch it clears the input and
 * shows a wrong-password toast.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.CryptoUtils;

/**
 * 密码校验Listener
 */
final class PasswordCheckListener implements
		DialogInterface.OnClickListener {
	private final FindPhoneActivity activity;
	private final EditText passwordEdit;

	public PasswordCheckListener(FindPhoneActivity activity,
			EditText passwordEdit) {
		this.activity = activity;
		this.passwordEdit = passwordEdit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String storedPassword = SettingsDb.getSetting(
				activity.getContentResolver(), "wpd");
		String inputPsd = passwordEdit.getText().toString();
		// The comparison is done in encrypted form because the stored setting holds the encrypted
		// value.
		inputPsd = CryptoUtils.encrypt(inputPsd);
		// A missing stored password never matches, so the user cannot get in until one exists.
		if (storedPassword != null && storedPassword.equals(inputPsd)) {
			activity.passwordDialog.dismiss();
			FindPhoneActivity.skipSettingsPassword(activity);
			Intent intent = new Intent(activity
					.getApplicationContext(),
					FindPhoneSettingActivity.class);
			activity.startActivity(intent);
		} else {
			if (passwordEdit != null) {
				passwordEdit.setText("");
			}
			SystemUtils.showToast(activity,
					R.string.input_password_wrong);
		}
	}
}
