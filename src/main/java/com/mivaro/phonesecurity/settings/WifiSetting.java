/*
 * Turns Wi-Fi off, and counts it applied when the state is disabled, disabling or unknown, or when
 * there is no WifiManager.
 */
package com.mivaro.phonesecurity.settings;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * wifi开关.
 */
final class WifiSetting extends RotateSettingBase {

	final BestSettingsCardHandler owner;

	private WifiManager wifiManager;

	WifiSetting(BestSettingsCardHandler _owner, Context context) {
		super(_owner, context);
		this.owner = _owner;
		wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public final void disableRotation() {
		if (wifiManager != null)
			wifiManager.setWifiEnabled(false);
	}

	@Override
	public final boolean isRotationDisabled() {
		boolean disabled = true;
		if (wifiManager != null) {
			int wifiState = wifiManager.getWifiState();
			// Only enabled and enabling count as not applied; a switch-off still in progress
			// passes the re-check.
			if (wifiState != WifiManager.WIFI_STATE_DISABLED &&
					wifiState != WifiManager.WIFI_STATE_DISABLING &&
					wifiState != WifiManager.WIFI_STATE_UNKNOWN) {
				disabled = false;
			}
		}
		return disabled;
	}

}
