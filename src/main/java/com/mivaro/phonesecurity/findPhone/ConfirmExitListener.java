/*
 * Click handler that makes the verify dialog dismissible again, closes the activity's waiting
 * dialog, then dismisses the verify dialog itself.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;

final class ConfirmExitListener implements
		DialogInterface.OnClickListener {
	private final FindPhoneActivity activity;

	public ConfirmExitListener(FindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FindPhoneActivity.setDialogDismissible(
				activity.verifyDialog, true);
		activity.dismissWaitingDialog();
		activity.verifyDialog.dismiss();
	}
}
