/*
 * Handles the second reset-password send, made on the default SIM after the first failed. Success
 * stores the encrypted reset code as the new password and shows dialog 6. Any other code shows
 * failure dialog 7, with no further retry.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.app.Activity;

import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ResetPasswordTool;
import com.mivaro.phonesecurity.tools.ValidationUtils;

final class ResetFallbackCallback implements ResultCallback {
	final LockDialogContainer container;

	ResetFallbackCallback(LockDialogContainer container) {
	    this.container = container;
    }

	@Override
	public final void onResult(int code) {
		if (code == Activity.RESULT_OK) {
			String password = ResetPasswordTool.getResetCode();
			String encryptPassword = ValidationUtils.encryptPassword(password);
			PreferenceHelper.setStringPreference(container.context, "password", encryptPassword);
			container.showDialog(6);
		} else {
			container.showDialog(7);
		}
	}
}
