/*
 * Routes the find-password row of the forgot-password menu (type 0) to the answer-question dialog,
 * type 1.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.view.View;

final class ForgotPwdClickListener implements View.OnClickListener {
	final LockDialogContainer container;
	
	ForgotPwdClickListener(LockDialogContainer container) {
	    this.container = container;
	}

	@Override
	public final void onClick(View v) {
		container.showDialog(1);
	}
}
