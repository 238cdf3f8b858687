package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.SimCardTool;

final class SimChoiceListener implements DialogInterface.OnClickListener {
	final SNPhoneSecurityActivity activity;
	private final Activity hostActivity;
	
	SimChoiceListener(SNPhoneSecurityActivity activity, Activity activity2) {
		this.activity = activity;
		this.hostActivity = activity2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		// Index 0 asks the security question. Index 1 (a reset code by SMS) needs a ready SIM; otherwise the dialog stays
		// open and a toast is shown. Other indexes are ignored.
		switch (index) {
		case 0:
			this.activity.showQuestionAnswerDialog(this.hostActivity);
			this.activity.forgetPasswordDialog.dismiss();
			break;
		case 1:
			if (SimCardTool.isSimReady(this.activity.context, false)) {
				this.activity.showMmsHintDialog(this.hostActivity);
				this.activity.forgetPasswordDialog.dismiss();
			} else {
				this.activity.showToast(R.string.sim_card_nonormal);
			}
			break;
		}
	}
}
