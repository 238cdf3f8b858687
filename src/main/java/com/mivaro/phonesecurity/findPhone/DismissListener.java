/*
 * Click handler that only dismisses the activity's password test dialog, whichever button it is
 * attached to.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	private final FindOtherPhoneActivity activity;

	public DismissListener(FindOtherPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.passwordTestDialog.dismiss();
	}
}
