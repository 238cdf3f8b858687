/*
 * When the SIM-check dialog button is pressed, shows the waiting dialog and calls sendPasswordSms.
 * On a false result it closes the waiting dialog and toasts the SIM error on the given activity.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.Activity;
import android.content.DialogInterface;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class SimCardCheckClickListener implements
		DialogInterface.OnClickListener {

	final FindPhoneActivity findPhoneActivity;
	private final Activity activity;

	SimCardCheckClickListener(FindPhoneActivity findPhoneActivity, Activity paramActivity) {
		this.findPhoneActivity = findPhoneActivity;
		activity = paramActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		FindPhoneActivity.showCheckWaiting(findPhoneActivity);
		Boolean smsState = Boolean.valueOf(FindPhoneActivity.sendPasswordSms(findPhoneActivity));
		if(!smsState.booleanValue()) {
			findPhoneActivity.dismissWaitingDialog();
			SystemUtils.showToast(activity, R.string.sim_card_nonormal);
		}
		// The send-password dialog is dismissed in both cases; on success the waiting dialog stays
		// open here.
		findPhoneActivity.sendPasswordDialog.dismiss();
	}

}
