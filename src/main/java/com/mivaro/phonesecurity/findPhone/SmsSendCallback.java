/*
 * Result callback for sending a command SMS. On RESULT_OK it closes the activity's sendProgress
 * and shows a success toast. Any other result on a single-SIM device fails at once. On a dual-SIM
 * device it retries through the default SIM, unless getDefaultSimId returns -1, which is reported
 * as a failure.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.Activity;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.tools.SimCardTool;

/**
 * 短信回调
 */
final class SmsSendCallback implements ResultCallback {
	private final FindOtherPhoneActivity activity;

	private final String number;

	public SmsSendCallback(FindOtherPhoneActivity activity, String number) {
		this.activity = activity;
		this.number = number;
	}

	@Override
	public void onResult(int result) {
		switch (result) {
		case Activity.RESULT_OK:
			activity.sendProgress.dismissProgress();
			activity.showToast(R.string.send_msg_success);
			break;
		// Every result other than RESULT_OK falls through to here.
		default:
			if (!FindOtherPhoneActivity.dualSim) {
				activity.sendProgress.dismissProgress();
				activity.showToast(R.string.send_message_failed);
			} else {
				int reSendSim = SimCardTool
						.getDefaultSimId(activity.getApplicationContext());
				if (-1 == reSendSim) {
					activity.sendProgress.dismissProgress();
					activity.showToast(R.string.send_message_failed);
					return;
				}
				// The progress dialog is left open because the retry's own callback closes it.
				activity.sendCommandWithCallback(activity.sendProgress, number,
						reSendSim);
			}

		}
	}
}
