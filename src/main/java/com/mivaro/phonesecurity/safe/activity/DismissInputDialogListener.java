package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class DismissInputDialogListener implements DialogInterface.OnClickListener {
	final SNPhoneSecurityActivity activity;

	DismissInputDialogListener(SNPhoneSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closes the password dialog without verifying what was typed.
		this.activity.inputPasswordDialog.dismiss();
	}
}
