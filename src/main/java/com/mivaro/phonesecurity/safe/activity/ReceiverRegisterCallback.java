package com.mivaro.phonesecurity.safe.activity;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;

/**
 * Sent result of a reply on one card of a dual-SIM phone; it is only logged, since the thread
 * that sends on each card makes no retry.
 */
final class ReceiverRegisterCallback implements ResultCallback {
	final SNRegisterBroadcastReceiverService receiverService;

	ReceiverRegisterCallback(SNRegisterBroadcastReceiverService receiverService) {
		this.receiverService = receiverService;
	}

	@Override
	public final void onResult(int code) {
		SystemUtils.logDebug("SNRegisterBroadcastReceiverService", "reply sent, result = " + code);
	}
}
