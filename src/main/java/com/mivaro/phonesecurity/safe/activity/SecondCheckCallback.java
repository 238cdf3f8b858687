package com.mivaro.phonesecurity.safe.activity;

import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ResetPasswordTool;
import com.mivaro.phonesecurity.tools.ValidationUtils;
import com.mivaro.phonesecurity.device.SystemUtils;

final class SecondCheckCallback implements ResultCallback {
	final SNPhoneSecurityActivity activity;

	SecondCheckCallback(SNPhoneSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int result) {
		// The progress dialog is dismissed before either outcome is shown.
		this.activity.dismissProgressDialog(this.activity);
		// -1 means success. The reset code is stored encrypted as the new password before the
		// result dialog appears.
		if (result == -1) {
			SystemUtils.logDebug("SNPhoneSecurityActivity", "second success");
			PreferenceHelper.setStringPreference(this.activity.context, "password", ValidationUtils.encryptPassword(ResetPasswordTool.getResetCode()));
			this.activity.showSendResultDialog(this.activity, true);
		} else {
			this.activity.showSendResultDialog(this.activity, false);
		}
	}
}
