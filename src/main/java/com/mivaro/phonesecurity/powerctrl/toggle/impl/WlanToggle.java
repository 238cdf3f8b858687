/*
 * Presents station Wi-Fi as a toggle. attach stores the activity, reads the current Wi-Fi state
 * through applyState, builds a WlanStateReceiver and filter on first use and registers them, then
 * greys the item out in airplane mode. toggle only asks WifiManager to switch; the icon and
 * notification follow when the receiver passes the resulting state broadcasts to applyState.
 * detach unregisters the receiver, which is kept for the next attach.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.powerctrl.PowerControlActivity;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleController;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleItem;

public final class WlanToggle extends ToggleController {
	private int initialState = 1;
	/**
	 * Holds a WifiManager state code and is written only by applyState.
	 */
	int state = 0;
	private WifiManager wifiManager;
	private WlanStateReceiver receiver;
	private IntentFilter filter;

	public WlanToggle(ToggleItem item) {
		super(item);
	}

	/**
	 * This is the shared entry point for attach and WlanStateReceiver: it stores the state,
	 * redraws the icon and reports isOn.
	 */
	void applyState(final int state) {
		this.state = state;
		this.item.setIcon(this.getIcon());
		this.notifyBestSettingsChanged(this.isOn());
	}

	/**
	 * The manager is created on first use from activity, so attach must have set activity before
	 * this is called.
	 */
	final WifiManager getWifiManager() {
		if (this.wifiManager == null) {
			this.wifiManager = (WifiManager) this.activity
					.getSystemService(Context.WIFI_SERVICE);
		}
		return this.wifiManager;
	}

	@Override
	protected int getDisabledIcon() {
		return R.drawable.btn_wlan_disable;
	}

	@Override
	public void attach(PowerControlActivity activity) {
		this.activity = activity;
		// initialize state
		int tmp = this.getWifiManager().getWifiState();
		this.applyState(tmp);

		// The receiver and filter are built once and reused, so a second attach registers the same
		// receiver object.
		BroadcastReceiver broadcastReceiver = this.receiver;
		IntentFilter intentFilter = this.filter;
		if (broadcastReceiver == null) {
			broadcastReceiver = new WlanStateReceiver(this);
			this.receiver = (WlanStateReceiver) broadcastReceiver;
			intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			this.filter = intentFilter;
		}

		activity.registerReceiver(broadcastReceiver, intentFilter);

		boolean airplaneOn = SystemUtils
				.isAirplaneModeOn(this.activity);
		this.item.setActive(!airplaneOn);
	}

	@Override
	public void detach() {
		this.activity.unregisterReceiver(this.receiver);
	}

	@Override
	protected int getIcon() {
		int res = R.anim.ic_wlan_switch_anim;
		switch (this.state) {
		case WifiManager.WIFI_STATE_DISABLING:
			res = R.anim.ic_wlan_switch_anim;
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			res = R.anim.ic_wlan_switch_anim;
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			res = R.drawable.btn_wlan;
			break;
		case WifiManager.WIFI_STATE_DISABLED:
			res = R.drawable.btn_wlan_unselected;
			break;
		case WifiManager.WIFI_STATE_UNKNOWN:
		default:
			res = R.drawable.btn_wlan_unselected;
			break;
		}
		return res;
	}

	@Override
	public void toggle() {
		// This reads the live state instead of the cached field. ENABLING counts as on, so a tap
		// during start-up turns Wi-Fi off, while DISABLING falls to the else branch and turns
		// Wi-Fi back on.
		int state = this.getWifiManager().getWifiState();
		if (state == WifiManager.WIFI_STATE_ENABLED
				|| state == WifiManager.WIFI_STATE_ENABLING) {
			this.getWifiManager().setWifiEnabled(false);
		} else {
			this.getWifiManager().setWifiEnabled(true);
		}
	}

	@Override
	public void resetToDefault() {
		this.getWifiManager().setWifiEnabled(false);
		// The icon is drawn from the cached state, which changes only when the state broadcast
		// arrives.
		this.item.setIcon(this.getIcon());
	}

	@Override
	public boolean isOn() {
		// Returns true when Wi-Fi is off, turning off or unknown, which are the states
		// resetToDefault leads to.
		return this.state == WifiManager.WIFI_STATE_DISABLED
				|| this.state == WifiManager.WIFI_STATE_DISABLING
				|| this.state == WifiManager.WIFI_STATE_UNKNOWN;
	}
}
