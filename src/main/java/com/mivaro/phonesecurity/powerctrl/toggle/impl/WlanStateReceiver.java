/*
 * Turns Wi-Fi broadcasts into updates of a WlanToggle. Wi-Fi state changes go through applyState,
 * which redraws the icon and notifies. Network state changes map the detailed connection state to
 * a status string that becomes the item's label, and airplane-mode changes enable or disable the
 * item.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class WlanStateReceiver extends BroadcastReceiver {
	final WlanToggle toggle;

	WlanStateReceiver(final WlanToggle onj) {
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
	public final void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN);
			this.toggle.applyState(wifiState);
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
			NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
			String statusStr = null;

			// Only connecting, connected, obtaining an address, disconnecting, disconnected and
			// failed produce a label; the other states leave the previous label in place.
			switch (detailedState) {
			case SCANNING:
				break;
			case CONNECTING:
				statusStr = this.toggle.activity
						.getString(R.string.txt_net_status_connecting);
				break;
			case AUTHENTICATING:
				break;
			case CONNECTED:
				// The SSID comes from the manager's current connection info, not from the
				// broadcast.
				String ssidString = this.toggle.getWifiManager()
						.getConnectionInfo().getSSID();
				statusStr = this.toggle.activity.getString(
						R.string.txt_net_status_connected_to, ssidString);
				break;
			case OBTAINING_IPADDR:
				statusStr = this.toggle.activity
						.getString(R.string.txt_net_status_obtainingip);
				break;
			case DISCONNECTING:
				statusStr = this.toggle.activity
						.getString(R.string.txt_net_status_disconnecting);
				break;
			case DISCONNECTED:
				statusStr = this.toggle.activity
						.getString(R.string.txt_net_status_disconnected);
				break;
			case SUSPENDED:
				break;
			case FAILED:
				statusStr = this.toggle.activity
						.getString(R.string.txt_net_status_failed);
				break;
			case IDLE:
				break;
			default:
				break;
			}

			// The label is set and the item reset only when one of the mapped states produced
			// text.
			if (statusStr != null) {
				this.toggle.item.setLabel(statusStr);
				this.toggle.item.reset();
			}
		} else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
			boolean airplaneOn = SystemUtils
					.isAirplaneModeOn(this.toggle.activity);
			// The item is active only while airplane mode is off.
			this.toggle.item.setActive(!airplaneOn);
		}
	}

}
