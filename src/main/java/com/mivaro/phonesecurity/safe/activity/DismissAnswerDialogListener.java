package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class DismissAnswerDialogListener implements DialogInterface.OnClickListener {
	
	final SNPhoneSecurityActivity activity;
	
	DismissAnswerDialogListener(SNPhoneSecurityActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closes the question dialog without checking any answer.
		this.activity.questionAnswerDialog.dismiss();
	}
}
