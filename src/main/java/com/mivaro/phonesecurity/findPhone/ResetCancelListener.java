/*
 * Handles a choice in the forgot-password list dialog. Item 0 opens the send-password dialog for
 * the given activity, item 1 opens the reset-password dialog, and any other index does nothing.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.Activity;
import android.content.DialogInterface;

final class ResetCancelListener implements DialogInterface.OnClickListener {

	final FindPhoneActivity findPhoneActivity;

	private final Activity activity;

	ResetCancelListener(FindPhoneActivity findPhoneActivity,
			Activity paramActivity) {
		this.findPhoneActivity = findPhoneActivity;
		activity = paramActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			FindPhoneActivity.showSendPasswordDialog(findPhoneActivity, activity);
			findPhoneActivity.forgetPasswordDialog.dismiss();
			break;
		// Here forgetPasswordDialog is dismissed before the reset dialog is shown, the reverse of
		// the order for item 0.
		case 1:
			findPhoneActivity.forgetPasswordDialog.dismiss();
			FindPhoneActivity.showResetPasswordDialog(findPhoneActivity);
			break;
		default:
			return;
		}
	}
}
