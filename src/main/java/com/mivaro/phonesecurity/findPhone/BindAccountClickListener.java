/*
 * Validates the account and password typed into the verify dialog and, when both are filled and a
 * network is up, hands them to FindPhoneActivity.submitVerify with the activity's dialogType. Each
 * failure shows one toast and passes false to setDialogDismissible for verifyDialog. The sending
 * path passes true after submitting.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class BindAccountClickListener implements DialogInterface.OnClickListener {

	final FindPhoneActivity findPhoneActivity;

	BindAccountClickListener(FindPhoneActivity findPhoneActivity) {
		this.findPhoneActivity = findPhoneActivity;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		String account = findPhoneActivity.accountEdit.getText()
				.toString();
		String password = findPhoneActivity.passwordEdit.getText()
				.toString();
		Boolean accountEmpty = Boolean.valueOf(TextUtils.isEmpty(account));
		Boolean passwordEmpty = Boolean.valueOf(TextUtils
				.isEmpty(password));
		// Text is not trimmed, so a field of only spaces counts as filled. When both fields are
		// empty, only the password hint is shown, not the account hint.
		if ((accountEmpty.booleanValue())
				|| (passwordEmpty.booleanValue())) {
			FindPhoneActivity.setDialogDismissible(findPhoneActivity.verifyDialog,
					false);
			if ((accountEmpty.booleanValue())
					&& (passwordEmpty.booleanValue())) {
				SystemUtils
						.showToast(findPhoneActivity, R.string.lock_password_hint);
			} else if (accountEmpty.booleanValue()) {
				SystemUtils
						.showToast(findPhoneActivity, R.string.lock_account_hint);
			} else if (passwordEmpty.booleanValue()) {
				SystemUtils
						.showToast(findPhoneActivity, R.string.text_password_empty);
			}
		} else if (SystemUtils.isWifiOrMobileConnected(findPhoneActivity)) {
			FindPhoneActivity.submitVerify(findPhoneActivity, account, password,
					findPhoneActivity.dialogType);
			FindPhoneActivity.setDialogDismissible(findPhoneActivity.verifyDialog,
					true);
		} else {
			SystemUtils.showToast(findPhoneActivity, R.string.current_no_network);
			FindPhoneActivity.setDialogDismissible(findPhoneActivity.verifyDialog,
					false);
		}
	}
}
