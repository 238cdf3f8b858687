/*
 * Handler that drives a CustomSlidingDrawer's animation: a message with code 1000 runs one
 * doAnimation step, and messages with any other code are ignored.
 */
package com.mivaro.phonesecurity.customui;

import android.os.Handler;
import android.os.Message;

final class CustomSlidingDrawerHandler extends Handler {
	final CustomSlidingDrawer drawer;

	private CustomSlidingDrawerHandler(CustomSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	/**
	 * Overload with an unused marker argument.
	 */
	CustomSlidingDrawerHandler(CustomSlidingDrawer slidingDrawer,
			byte unuse) {
		this(slidingDrawer);
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1000: { // animation task
			drawer.doAnimation();
			break;
		}
		}
	}
}
