/*
 * Reports the outcome of the SMS retry on the default SIM with a success or failure toast, then
 * dismisses the dialog either way. It reaches the container through the first callback.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.app.Activity;

import com.mivaro.phonesecurity.R;

final class SmsSendRetryCallback implements ResultCallback {
	final SmsSendCallback sendCallback;

	SmsSendRetryCallback(SmsSendCallback sendCallback) {
	    this.sendCallback = sendCallback;
    }

	@Override
    public final void onResult(int code) {
		int message;
		if (code == Activity.RESULT_OK) {
			message = R.string.send_success;
		} else {
			message = R.string.send_fail;
		}
		sendCallback.container.showMessage(message);
		sendCallback.container.dismissDialog();
    }
}
