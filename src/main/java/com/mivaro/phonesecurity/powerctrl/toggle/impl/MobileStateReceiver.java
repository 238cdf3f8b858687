/*
 * Updates a MobileDataController from system broadcasts. On a connectivity change it rereads
 * whether mobile data is enabled through the controller's connectivityManager, maps the answer to
 * CONNECTED or DISCONNECTED in the controller's state, refreshes the icon and reports isOn.
 * Airplane-mode and SIM-state changes only refresh the icon.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivaro.phonesecurity.device.SystemUtils;

final class MobileStateReceiver extends BroadcastReceiver {
	final MobileDataController toggle;

	MobileStateReceiver(final MobileDataController onj) {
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

		SystemUtils.logDebug("PowerControl", "MobileStateReceiver: "
				+ intent.toString());
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// The state follows the data-enabled flag, not whether a mobile network is actually
			// connected.
			if(this.toggle.connectivityManager.getMobileDataEnabled()){
				this.toggle.state = NetworkInfo.State.CONNECTED;
			}else{
				this.toggle.state = NetworkInfo.State.DISCONNECTED;
			}
			this.toggle.refreshIcon();
			this.toggle.notifyBestSettingsChanged(this.toggle.isOn());
		} else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)
				|| "android.intent.action.SIM_STATE_CHANGED".equals(action)) {
			this.toggle.refreshIcon();
		}
	}

}
