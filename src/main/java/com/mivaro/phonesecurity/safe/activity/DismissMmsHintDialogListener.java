package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class DismissMmsHintDialogListener implements DialogInterface.OnClickListener {
	final SNPhoneSecurityActivity activity;

	DismissMmsHintDialogListener(SNPhoneSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only dismisses; mmsHintDialog must already be set when this button is clicked.
		this.activity.mmsHintDialog.dismiss();
	}

}
