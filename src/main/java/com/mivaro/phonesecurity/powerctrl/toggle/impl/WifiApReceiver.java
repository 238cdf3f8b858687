/*
 * Feeds hotspot and airplane-mode broadcasts into a WifiApToggle. A hotspot-state broadcast copies
 * its wifi_state extra into the toggle's state and redraws the icon. An airplane-mode broadcast
 * disables the item while airplane mode is on.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.device.SystemUtils;

final class WifiApReceiver extends BroadcastReceiver {
	final WifiApToggle toggle;

	WifiApReceiver(final WifiApToggle onj) {
		this.toggle = onj;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiApController.WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
			// A broadcast without the extra is read as FAILED, which shows the unselected icon and
			// makes the next toggle open a settings screen.
			this.toggle.state = intent.getIntExtra(
					WifiApController.EXTRA_WIFI_AP_STATE,
					WifiApController.WIFI_AP_STATE_FAILED);
			this.toggle.item.setIcon(this.toggle.getIcon());
		} else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
			boolean airplaneOn = SystemUtils
					.isAirplaneModeOn(this.toggle.activity);
			this.toggle.item.setActive(!airplaneOn);
		}
	}
}
