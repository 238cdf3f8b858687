/*
 * Routes the reset-password row of the forgot-password menu (type 0) to the reset confirmation
 * dialog, type 2.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.view.View;

final class ResetPwdClickListener implements View.OnClickListener {
	final LockDialogContainer container;

	ResetPwdClickListener(LockDialogContainer container) {
	    this.container = container;
	}

	@Override
	public final void onClick(View v) {
		container.showDialog(2);
	}
}
