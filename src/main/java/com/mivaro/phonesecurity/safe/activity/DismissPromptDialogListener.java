package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class DismissPromptDialogListener implements DialogInterface.OnClickListener {
	final SNPhoneSecurityActivity activity;

	DismissPromptDialogListener(SNPhoneSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the prompt dialog; the click has no other effect.
		this.activity.sendResultDialog.dismiss();
	}

}
