/*
 * Checks the phone number and SMS password entered in the SMS settings dialog and, if every check
 * passes, sends them through FindPhoneActivity.sendReportMessage. The checks run in a fixed order
 * and stop at the first failure. That failure's message is shown as a toast, and
 * setDialogDismissible gets false for smsSetDialog.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.ValidationUtils;

/**
 * @description 短信密码和防护号码输入对话框
 */
final class SendVerifyClickListener implements
		DialogInterface.OnClickListener {

	final FindPhoneActivity findPhoneActivity;

	SendVerifyClickListener(FindPhoneActivity findPhoneActivity) {
		this.findPhoneActivity = findPhoneActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Boolean hasError = false;
		String phone = findPhoneActivity.smsPhoneEdit.getText().toString();
        String password = findPhoneActivity.smsPasswordEdit.getText().toString();
        Boolean phoneEmpty = Boolean.valueOf(TextUtils.isEmpty(phone));
        Boolean passwordEmpty = Boolean.valueOf(TextUtils.isEmpty(password));
		int errMessage = 0;
		if (phoneEmpty.booleanValue() || passwordEmpty.booleanValue()) {
			// If both fields are empty, only the phone message is shown, since phone is tested
			// first.
			if (phoneEmpty.booleanValue()) {
				errMessage = R.string.phone_number_empty;
			} else {
				errMessage = R.string.please_input_password_isempty;
			}

			hasError = true;
		} else {
			int passwordStrength = ValidationUtils.checkPasswordFormat(password);
			// checkPasswordFormat results 0 and 1 pass, 2 means too short, and any higher value
			// means illegal; for example 3 is not 2, so it gives input_password_is_illegal.
			if (passwordStrength > 1) {
				hasError = true;
				if (passwordStrength == 2) {
					errMessage = R.string.input_password_is_short;
				}else {
					errMessage = R.string.input_password_is_illegal;
				}
			}

			if ((!hasError)
					&& (ValidationUtils.isValidMobileWithPrefix(phone) == false)) {
				hasError = true;
				errMessage = R.string.input_phonenum_error;
			}

			// The network is checked last, so a format error is reported even when offline.
			if (!hasError) {
				if (!SystemUtils.isWifiOrMobileConnected(findPhoneActivity)) {
					hasError = true;
					errMessage = R.string.current_no_network;
				}
			}

		}

		if (hasError.booleanValue()) {
			SystemUtils.showToast(findPhoneActivity, errMessage);
			FindPhoneActivity.setDialogDismissible(findPhoneActivity.smsSetDialog, false);
		} else {
			// On success the dialog flag is passed before sending. sendReportMessage takes the password
			// first and the phone second.
			FindPhoneActivity.setDialogDismissible(findPhoneActivity.smsSetDialog, true);
			FindPhoneActivity.sendReportMessage(findPhoneActivity, password, phone);
		}
	}
}
