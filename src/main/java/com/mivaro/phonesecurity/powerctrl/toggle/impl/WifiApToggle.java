/*
 * Presents the Wi-Fi hotspot as a toggle. attach creates a WifiApController, registers a
 * WifiApReceiver for hotspot and airplane-mode broadcasts, reads the current hotspot state and
 * greys the item out in airplane mode; after that the receiver keeps state current. toggle
 * switches the hotspot when its state is settled and opens a settings screen when it cannot. It
 * then posts a delayed WifiApHandler message that redraws the icon one second later.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.powerctrl.PowerControlActivity;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleController;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleItem;

public final class WifiApToggle extends ToggleController {
	/**
	 * Holds a hotspot state code from WifiApController; it is 0 until attach, and getIcon shows 0
	 * as unselected.
	 */
	int state = 0;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so delayed messages run
	 * on that thread.
	 */
	private Handler handler = new WifiApHandler(this);
	private final BroadcastReceiver receiver;
	private final IntentFilter filter;
	private WifiApController wifiApController;

	public WifiApToggle(ToggleItem item) {
		super(item);
		this.receiver = new WifiApReceiver(this);
		this.filter = new IntentFilter();
		this.filter.addAction(WifiApController.WIFI_AP_STATE_CHANGED_ACTION);
		this.filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	}

	@Override
	protected int getDisabledIcon() {
		return R.drawable.btn_wifi_disable;
	}

	@Override
	public void attach(PowerControlActivity activity) {
		this.activity = activity;
		this.wifiApController = new WifiApController(this.activity);
		activity.registerReceiver(this.receiver, this.filter);
		this.state = this.wifiApController.getWifiApState();
		boolean airplaneOn = SystemUtils
				.isAirplaneModeOn(this.activity);
		this.item.setActive(!airplaneOn);
	}

	@Override
	public void detach() {
		activity.unregisterReceiver(this.receiver);
	}

	@Override
	protected int getIcon() {
		int res = R.anim.ic_wifi_switch_anim;
		switch (this.state) {
		case WifiApController.WIFI_AP_STATE_DISABLING:
		case WifiApController.WIFI_AP_STATE_ENABLING:
			res = R.anim.ic_wifi_switch_anim;
			break;
		case WifiApController.WIFI_AP_STATE_ENABLED:
			res = R.drawable.btn_wifi;
			break;
		case WifiApController.WIFI_AP_STATE_DISABLED:
		case WifiApController.WIFI_AP_STATE_FAILED:
		default:
			res = R.drawable.btn_wifi_unselected;
			break;
		}
		return res;
	}

	@Override
	public void toggle() {
		boolean handled = false;
		switch (this.state) {
		// Taps during a transition are ignored, and no delayed redraw is posted.
		case WifiApController.WIFI_AP_STATE_DISABLING:
		case WifiApController.WIFI_AP_STATE_ENABLING:
			return;
		case WifiApController.WIFI_AP_STATE_ENABLED:
			handled = this.wifiApController.enableWifiAp(false);
			break;
		case WifiApController.WIFI_AP_STATE_DISABLED:
			handled = this.wifiApController.enableWifiAp(true);
			break;
		// FAILED, which includes a state that reflection could not read, cannot be switched
		// directly.
		case WifiApController.WIFI_AP_STATE_FAILED:
		default:
			handled = false;
			break;
		}

		// fall back to the system settings when the hotspot can't be switched directly
		if (!handled) {
			// The hotspot settings screen is passed to startFirstAvailable first, followed by the
			// wireless and Wi-Fi settings intents in that order.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName("com.android.settings",
					"com.android.settings.wifi.WifiApSettings");
			activity.startFirstAvailable(intent, new Intent(
					Settings.ACTION_WIRELESS_SETTINGS), new Intent(
					Settings.ACTION_WIFI_SETTINGS));
		}

		// The icon is redrawn after 1000 ms from whatever state the receiver has set by then, and
		// arg1 1 makes the handler also report isOn.
		Message msg = this.handler.obtainMessage(WifiApHandler.MSG_CHANGE_AP_STATE);
		msg.arg1 = 1;
		this.handler.sendMessageDelayed(msg, 1000);

	}

	@Override
	public void resetToDefault() {
		// Stops the hotspot without checking state; arg1 0 redraws without notifying.
		this.wifiApController.enableWifiAp(false);
		Message msg = this.handler.obtainMessage(WifiApHandler.MSG_CHANGE_AP_STATE);
		msg.arg1 = 0;
		this.handler.sendMessageDelayed(msg, 1000);
	}

	@Override
	public boolean isOn() {
		// Returns true when the hotspot is off or turning off, which matches what resetToDefault
		// requests.
		return this.state == WifiApController.WIFI_AP_STATE_DISABLED
				|| this.state == WifiApController.WIFI_AP_STATE_DISABLING;
	}
}
