package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.ValidationUtils;

final class PasswordConfirmListener implements DialogInterface.OnClickListener {
	final SNPhoneSecurityActivity activity;

	PasswordConfirmListener(SNPhoneSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		// A correct password closes the dialog, is not asked again while this screen lives, then
		// opens settings. A wrong one
		// clears the field and shows a toast.
		if (ValidationUtils.verifyPassword(this.activity.getApplicationContext(), this.activity.passwordEdit.getText().toString())) {
			this.activity.inputPasswordDialog.dismiss();
			this.activity.disablePasswordRequired();
			Intent intent = new Intent(this.activity.getApplicationContext(), SNPhoneSecuritySettingActivity.class);
			this.activity.startActivity(intent);
		} else {
			if (this.activity.passwordEdit != null) {
				this.activity.passwordEdit.setText("");
			}
			this.activity.showToast(R.string.input_password_wrong);
		}
	}
}
