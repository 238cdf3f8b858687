/*
 * Background worker: it scans, then cleans through the card's controller, and then posts message 2
 * so the handler shows the result.
 */
package com.mivaro.phonesecurity.settings;

final class PhoneClearThread extends Thread {

	final PhoneClearHandler owner;

	PhoneClearThread(PhoneClearHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.controller.scan();
		owner.owner.controller.clean();
		owner.owner.handler.sendEmptyMessage(2);
	}
}
