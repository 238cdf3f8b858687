/*
 * Handles messages sent to the manager's handler: codes 100 and 200 are ignored, and code 300 adds
 * its CacheInfo payload to the shared task's cache list.
 */
package com.mivaro.phonesecurity.phoneclear.controller;

import android.os.Handler;
import android.os.Message;

final class ClearMessageHandler extends Handler {

	final PhoneClearManager owner;

	ClearMessageHandler(PhoneClearManager mThis) {
		owner = mThis;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			break;
		case 200:
			break;
		case 300:
			if (msg.obj == null) {
				break;
			}
			PhoneClearManager.task.getCacheList()
					.add((CacheInfo) msg.obj);
			break;
		default:
		}
	}
}
