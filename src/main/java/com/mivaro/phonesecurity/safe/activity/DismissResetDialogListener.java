package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class DismissResetDialogListener implements DialogInterface.OnClickListener {
	final SNPhoneSecurityActivity activity;

	DismissResetDialogListener(SNPhoneSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the reset dialog without storing anything.
		this.activity.newPasswordDialog.dismiss();
	}

}
