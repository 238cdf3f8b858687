package com.mivaro.phonesecurity.safe.activity;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener{
	final SNPhoneSecurityActivity activity;
	
	CloseDialogClickListener(SNPhoneSecurityActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		// The password dialog is dismissed before the activity offers the ways to get the password back.
		this.activity.inputPasswordDialog.dismiss();
		this.activity.showForgetPasswordDialog(this.activity);
	}
}
