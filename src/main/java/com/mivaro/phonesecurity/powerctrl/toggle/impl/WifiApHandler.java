/*
 * Defers icon redraws for WifiApToggle. A MSG_CHANGE_AP_STATE message redraws the item from the
 * toggle's current state and also reports isOn when arg1 is 1; other message codes are ignored.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.os.Handler;
import android.os.Message;

final class WifiApHandler extends Handler {
	static final int MSG_CHANGE_AP_STATE = 100;

	final WifiApToggle toggle;

	WifiApHandler(final WifiApToggle toggle) {
		this.toggle = toggle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CHANGE_AP_STATE:
			this.toggle.item.setIcon(this.toggle.getIcon());
			// arg1 is 1 after toggle and 0 after resetToDefault, so a reset redraws without
			// notifying.
			if (msg.arg1 == 1) {
				this.toggle.notifyBestSettingsChanged(this.toggle.isOn());
			}
			break;
		}
	}

}
