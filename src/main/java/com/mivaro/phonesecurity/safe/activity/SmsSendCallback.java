/*
 * Retries a failed text message on the other SIM: onResult gets the send result code and, for
 * anything but -1, resends the same number and message through slot 1 - simId.
 */
package com.mivaro.phonesecurity.safe.activity;

import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

final class SmsSendCallback implements ResultCallback {
	private final int simId;
	private final String phoneNumber;
	private final String message;

	final SNRegisterBroadcastReceiverService receiverService;

	SmsSendCallback(SNRegisterBroadcastReceiverService receiverService, int simId, String phoneNumber, String message) {
		this.receiverService = receiverService;
		this.phoneNumber = phoneNumber;
		this.message = message;
		this.simId = simId;
	}

	@Override
	public final void onResult(int result) {
		// The flip 1 - simId assumes slots 0 and 1, so a failure on slot 0 retries on slot 1; the
		// retry passes a null callback, so it is never retried again.
		if (result != -1) { //如果没有发送成功，则尝试另一张卡进行发送
			PreferenceHelper.sendSmsWithSim(receiverService.getApplicationContext(), phoneNumber, message, 1 - simId, null);
		}
	}
}
