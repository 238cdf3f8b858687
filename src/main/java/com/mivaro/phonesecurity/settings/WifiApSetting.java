/*
 * Turns the portable hotspot off through a reflective call. Counts it applied when the hotspot
 * state is disabled or disabling, or when no WifiManager is available.
 */
package com.mivaro.phonesecurity.settings;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * 热点.
 */
final class WifiApSetting extends RotateSettingBase {

	final BestSettingsCardHandler owner;

	WifiManager wifiManager;

	WifiApSetting(BestSettingsCardHandler owner, Context context) {
		super(owner, context);
		this.owner = owner;
		wifiManager = (WifiManager) this.context
				.getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public final void disableRotation() {
		if (wifiManager != null)
			try {
				// setWifiApEnabled is hidden and gone from later systems, so it is looked up at
				// run time.
				wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
						.invoke(wifiManager, null, false);
			} catch (Exception e) {
				// Any lookup or call failure is printed and ignored, leaving the hotspot state as
				// it was for the next check.
				e.printStackTrace();
			}
	}

	@Override
	public final boolean isRotationDisabled() {
		boolean disabled = true;
		if (wifiManager != null) {
			int wifiApState = wifiManager.getWifiApState();
			// Disabling counts as done, so a re-check passes while the hotspot is still shutting
			// down.
			if (wifiApState != WifiManager.WIFI_AP_STATE_DISABLED
					&& wifiApState != WifiManager.WIFI_AP_STATE_DISABLING) {
				disabled = false;
			}
		}
		return disabled;
	}
}
