/*
 * Cycles the system screen-off timeout through a fixed ladder of seven values (15 s, 30 s, 1, 2,
 * 5, 10 and 30 minutes), writes each step to Settings.System and shows a matching icon. attach
 * reads the current value and registers a TimeoutObserver, which rereads the value whenever the
 * setting changes elsewhere. toggle advances one step and resetToDefault returns to 15 s. The
 * settings helpers go through activity, so attach must run before any other call.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.powerctrl.PowerControlActivity;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleController;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleItem;

public final class ScreenTimeoutToggle extends ToggleController {
	/**
	 * Holds milliseconds; TimeoutObserver overwrites this field on every change of the setting.
	 */
	int timeout;
	private ContentResolver resolver;
	private ContentObserver observer = new TimeoutObserver(this, new Handler());

	public ScreenTimeoutToggle(ToggleItem item) {
		super(item);
	}

	final int readTimeout() {
		// The 15000 ms default applies only when the setting is absent.
		return Settings.System.getInt(this.activity.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 15 * 1000);
	}

	private void writeTimeout(int timeout) {
		Settings.System.putInt(this.activity.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, timeout);
	}

	@Override
	public void attach(PowerControlActivity activity) {
		this.activity = activity;
		this.resolver = this.activity.getContentResolver();
		this.timeout = this.readTimeout();
		// A zero or negative stored value is replaced by 15 s in memory only; nothing is written
		// back.
		if (this.timeout <= 0) {
			this.timeout = 15 * 1000;
		}
		this.resolver.registerContentObserver(
				Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT),
				true, this.observer);
	}

	@Override
	public void detach() {
		this.resolver.unregisterContentObserver(this.observer);
		this.resolver = null;
	}

	@Override
	protected int getIcon() {
		// Any value that is not on the ladder, such as 45000, keeps the 15 s icon.
		int res = R.drawable.btn_overtime;
		switch (this.timeout) {
		case 15 * 1000:
			res = R.drawable.btn_overtime;
			break;
		case 30 * 1000:
			res = R.drawable.btn_overtime_1;
			break;
		case 60 * 1000:
			res = R.drawable.btn_overtime_2;
			break;
		case 2 * 60 * 1000:
			res = R.drawable.btn_overtime_3;
			break;
		case 5 * 60 * 1000:
			res = R.drawable.btn_overtime_4;
			break;
		case 10 * 60 * 1000:
			res = R.drawable.btn_overtime_5;
			break;
		case 30 * 60 * 1000:
			res = R.drawable.btn_overtime_6;
			break;
		}

		return res;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public void toggle() {
		// For example, 60000 moves to 120000, 1800000 wraps to 15000, and an off-ladder value such
		// as 45000 also restarts at 15000.
		switch (this.timeout) {
		case 15 * 1000:
			this.timeout = 30 * 1000;
			break;
		case 30 * 1000:
			this.timeout = 60 * 1000;
			break;
		case 60 * 1000:
			this.timeout = 2 * (60 * 1000);
			break;
		case 2 * 60 * 1000:
			this.timeout = 5 * (60 * 1000);
			break;
		case 5 * 60 * 1000:
			this.timeout = 10 * (60 * 1000);
			break;
		case 10 * 60 * 1000:
			this.timeout = 30 * (60 * 1000);
			break;
		case 30 * 60 * 1000:
			this.timeout = 15 * 1000;
			break;
		default:
			this.timeout = 15 * 1000;
		}
		// The write also triggers the observer, which rereads the same value.
		this.writeTimeout(this.timeout);
		this.item.setIcon(this.getIcon());
		this.notifyBestSettingsChanged(this.isOn());
	}

	@Override
	public void resetToDefault() {
		this.timeout = 15 * 1000;
		this.writeTimeout(this.timeout);
		this.item.setIcon(this.getIcon());
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public boolean isOn() {
		// Returns true only at 15 s, the value resetToDefault writes.
		return this.timeout == 15 * 1000;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
