/*
 * Receives the result of the first reset-password send, which SimCheckClickListener starts, and
 * replaces the waiting dialog with a result dialog or a retry.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.app.Activity;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ResetPasswordTool;
import com.mivaro.phonesecurity.tools.SimCardTool;
import com.mivaro.phonesecurity.tools.ValidationUtils;

/**一个结果回调函数的实现*/
final class ResetPasswordCallback implements ResultCallback {
	final LockDialogContainer container;

	ResetPasswordCallback(LockDialogContainer container) {
	    this.container = container;
    }

	@Override
	public final void onResult(int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			// On RESULT_OK the code from ResetPasswordTool becomes the lock password, stored
			// encrypted under "password", and success dialog 6 replaces the waiting dialog.
			String password = ResetPasswordTool.getResetCode();
			String encryptPassword = ValidationUtils.encryptPassword(password);
			PreferenceHelper.setStringPreference(container.context, "password", encryptPassword);
			container.showDialog(6);
		} else {
			SystemUtils.logDebug("LockDialogContainer", "resetPassword--first success failed");
			// With fallbackEnabled the send is retried once on the default SIM, and
			// ResetFallbackCallback then picks the final dialog. A subId of -1 is treated as no
			// SIM to retry on, so it goes straight to failure dialog 7.
			if (container.fallbackEnabled) {
				int subId = SimCardTool.getDefaultSimId(container.context);
				if (-1 == subId) {
					container.showDialog(7);
				} else {
					ResetPasswordTool.sendResetPassword(container.context, subId, new ResetFallbackCallback(container));
				}
			} else {
				container.showDialog(7);
			}
		}
	}
}
