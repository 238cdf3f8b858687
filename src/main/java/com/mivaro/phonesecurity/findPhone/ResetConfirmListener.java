/*
 * Reset link handler: closes the password dialog, then opens the forgot-password dialog for the
 * same activity.
 */
package com.mivaro.phonesecurity.findPhone;

import android.view.View;

final class ResetConfirmListener implements View.OnClickListener {
	private final FindPhoneActivity activity;

	public ResetConfirmListener(FindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.passwordDialog.dismiss();
		FindPhoneActivity.showForgetPasswordDialog(activity,
				activity);
	}
}
