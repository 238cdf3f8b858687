/*
 * Handler that redraws the held CircleProgress: any message it receives, whatever its code, causes
 * one invalidate of that view on the thread whose looper runs the handler.
 */
package com.mivaro.phonesecurity.customui;

import android.os.Handler;
import android.os.Message;

final class CircleProgressHandler extends Handler {
	final CircleProgress progress;

	CircleProgressHandler(CircleProgress controller) {
		super();
		this.progress = controller;
	}

	@Override
	public final void handleMessage(Message message) {
		progress.invalidate();
	}
}
