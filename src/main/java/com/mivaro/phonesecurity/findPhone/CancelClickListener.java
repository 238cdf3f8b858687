/*
 * Passes true to setDialogDismissible for the activity's smsSetDialog, then dismisses whichever
 * dialog was clicked.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final FindPhoneActivity findPhoneActivity;

	CancelClickListener(FindPhoneActivity findPhoneActivity) {
		this.findPhoneActivity = findPhoneActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {		
		FindPhoneActivity.setDialogDismissible(findPhoneActivity.smsSetDialog,
				true);
		dialog.dismiss();
	}

}
