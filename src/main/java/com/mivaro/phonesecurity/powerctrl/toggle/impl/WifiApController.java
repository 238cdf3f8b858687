/*
 * Wraps WifiManager for the portable Wi-Fi hotspot. It reads the hotspot state by calling
 * getWifiApState through reflection, and it starts or stops the soft AP. The int constants match
 * the hotspot states carried by the WIFI_AP_STATE_CHANGED broadcast in its wifi_state extra.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import java.lang.reflect.Method;

import android.content.Context;
import android.net.wifi.WifiManager;

public final class WifiApController {
	public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
	public static final int WIFI_AP_STATE_DISABLING = 10;
	public static final int WIFI_AP_STATE_DISABLED = 11;
	public static final int WIFI_AP_STATE_ENABLING = 12;
	public static final int WIFI_AP_STATE_ENABLED = 13;
	public static final int WIFI_AP_STATE_FAILED = 14;
	public static final String EXTRA_WIFI_AP_STATE = "wifi_state";
	private final WifiManager wifiManager;

	public WifiApController(Context context) {
		this.wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
	}

	public int getWifiApState() {
		// Any reflection failure, including a missing method, is swallowed and reported as
		// WIFI_AP_STATE_FAILED.
		int state = WIFI_AP_STATE_FAILED;
		try {
			Method method = this.wifiManager.getClass().getMethod(
					"getWifiApState");
			state = (Integer) method.invoke(this.wifiManager);
		} catch (Exception ex) {
		}
		return state;
	}

	public boolean enableWifiAp(boolean enable) {
		if (enable) {
			// Station Wi-Fi is switched off before the hotspot starts, and the result of that call
			// is ignored.
			this.wifiManager.setWifiEnabled(false);
		}
		return enable ? this.wifiManager.startSoftAp(null) : this.wifiManager.stopSoftAp();
	}
}
