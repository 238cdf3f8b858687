/*
 * Closes the settings password dialog when the back key goes down. It first passes true to
 * SystemUtils.setDialogShowing for that dialog, then dismisses it, and returns false so the dialog
 * still handles the key.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.mivaro.phonesecurity.device.SystemUtils;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	BackKeyListener(PasswordDialogClickListener paramPasswordDialogClickListener) {
		this.owner = paramPasswordDialogClickListener;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN, so the dialog closes once per
		// press and not again on key-up.
		if (keyCode == 4 && event.getAction() == 0) {
			SystemUtils.setDialogShowing(owner.owner.dialog, true);
			owner.owner.dialog.dismiss();
		}
		return false;
	}

	final PasswordDialogClickListener owner;
}
