/*
 * Key listener for the verify dialog. On a back key press it makes the dialog dismissible again,
 * closes the waiting dialog and dismisses the verify dialog.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class VerifyDialogBackKeyListener implements
		DialogInterface.OnKeyListener {
	private final FindPhoneActivity activity;

	public VerifyDialogBackKeyListener(FindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Reacts only to ACTION_DOWN, so one back press does not run the steps twice on the key-up
		// event.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			FindPhoneActivity
					.setDialogDismissible(activity.verifyDialog, true);
			activity.dismissWaitingDialog();
			activity.verifyDialog.dismiss();
		}
		// Returns false, so the key is not consumed and normal dialog handling still follows.
		return false;
	}
}
