package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.ResetPasswordTool;

final class VerifyPasswordListener implements DialogInterface.OnClickListener {
	final SNPhoneSecurityActivity activity;
	private final Activity hostActivity;
	private final Context context;
	
	VerifyPasswordListener(SNPhoneSecurityActivity activity, Activity hostActivity, Context context) {
		this.activity = activity;
		this.hostActivity = hostActivity;
		this.context = context;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The progress dialog is shown first. If sending never starts it is dismissed here;
		// otherwise FirstCheckCallback dismisses it.
		this.activity.showProgressDialog(this.hostActivity);
		boolean started = ResetPasswordTool.sendResetPassword(this.context, new FirstCheckCallback(this, context, hostActivity));
		if (!started) {
			this.activity.dismissProgressDialog(this.hostActivity);
			this.activity.showToast(R.string.sim_card_nonormal);
		}
		// The MMS hint dialog closes whether or not sending started.
		this.activity.mmsHintDialog.dismiss();
	}
}
