package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final SNPhoneSecurityActivity activity;

	CancelDialogListener(SNPhoneSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cancels the dialog that was clicked, which also runs its cancel listener if one is set.
		dialog.cancel();
	}
}
