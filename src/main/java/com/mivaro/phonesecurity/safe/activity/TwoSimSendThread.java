/*
 * Sends a message from a background thread after a fixed delay, through the service's
 * sendSmsWithCallback; the service's sendSimId is read when the thread runs, not when it is built.
 */
package com.mivaro.phonesecurity.safe.activity;

import com.mivaro.phonesecurity.device.SystemUtils;

final class TwoSimSendThread extends Thread {

	final SNRegisterBroadcastReceiverService receiverService;

	private final String phoneNumber;
	private final String message;

	TwoSimSendThread(SNRegisterBroadcastReceiverService receiverService, String phoneNumber, String message) {
		this.receiverService = receiverService;
		this.phoneNumber = phoneNumber;
		this.message = message;
	}

	@Override
	public final void run() {

		try {
			// Waits 40 seconds before any send; an interrupt only prints its stack trace and the
			// send still goes ahead.
			Thread.sleep(40000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// A sendSimId of 2 sends on both slots, slot 0 first and slot 1 after another 15 seconds;
		// any other value sends once on that slot.
		if (receiverService.sendSimId != 2) {
			receiverService.sendSmsWithCallback(phoneNumber, message, receiverService.sendSimId);
		} else {
			receiverService.sendSmsWithCallback(phoneNumber, message, 0);
			try {
				Thread.sleep(15000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			SystemUtils.logDebug("SNRegisterBroadcastReceiverService  ~~~send_GeminiMessage 1 ~~~");
			receiverService.sendSmsWithCallback(phoneNumber, message, 1);
		}
	}
}
