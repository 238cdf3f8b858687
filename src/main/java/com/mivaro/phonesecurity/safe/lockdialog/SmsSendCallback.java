/*
 * Handles the first send result for the user's SMS. Success shows a toast and closes the dialog.
 * On failure with fallbackEnabled, the same number and text are resent on the default SIM and
 * SmsSendRetryCallback reports that final result; otherwise the send fails at once.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.app.Activity;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.SimCardTool;

final class SmsSendCallback implements ResultCallback {
	final LockDialogContainer container;
	
	/**
	 * Kept so the retry on the default SIM sends the same number and text as the first attempt.
	 */
	private final String phoneNumber;
	private final String content;
	
	SmsSendCallback(LockDialogContainer container, String phoneNumber, String content) {
		this.container = container;
		this.phoneNumber = phoneNumber;
		this.content = content;
	}

	@Override
	public final void onResult(int code) {
		if (code == Activity.RESULT_OK) {
			container.showMessage(R.string.send_success);
			container.dismissDialog();
		} else {
			SystemUtils.logDebug("LockDialogContainer", "sendmsg to secur--first success failed");
			if (container.fallbackEnabled) {
				int subId = SimCardTool.getDefaultSimId(container.context);
				// A subId of -1 is treated as no SIM to retry on, so the send fails at once.
				if (-1 == subId) {
					container.showMessage(R.string.send_fail);
					container.dismissDialog();
				} else {
					PreferenceHelper.sendSmsWithSim(container.context, phoneNumber, content, 
						subId, new SmsSendRetryCallback(this));
				}
			} else {
				container.showMessage(R.string.send_fail);
				container.dismissDialog();
			}
		}
	}
}
