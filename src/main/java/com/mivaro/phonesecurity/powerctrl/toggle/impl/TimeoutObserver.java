/*
 * Reacts to changes of the screen-off timeout setting by rereading it into the
 * ScreenTimeoutToggle, redrawing its icon and reporting its isOn result.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.database.ContentObserver;
import android.os.Handler;

final class TimeoutObserver extends ContentObserver {
	final ScreenTimeoutToggle toggle;

	TimeoutObserver(final ScreenTimeoutToggle onj, Handler handler) {
		super(handler);
		this.toggle = onj;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Unlike attach, a stored non-positive value is taken as it is here and gets the 15 s
		// icon.
		this.toggle.timeout = this.toggle.readTimeout();
		this.toggle.item.setIcon(this.toggle.getIcon());
		this.toggle.notifyBestSettingsChanged(this.toggle.isOn());
	}
}
