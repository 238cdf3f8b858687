/*
 * Keeps an AutoRotateToggle in step with its system setting: when the observed Settings.System
 * entry changes, it rereads the integer, treats 1 as enabled, redraws the item icon and reports
 * the toggle's isOn result.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.mivaro.phonesecurity.device.SystemUtils;

final class AutoRotateObserver extends ContentObserver {

	final AutoRotateToggle toggle;

	AutoRotateObserver(final AutoRotateToggle onj, Handler handler) {
		super(handler);
		this.toggle = onj;
	}

	@Override
	public void onChange(boolean selfChange) {
		try {
			int value = Settings.System.getInt(this.toggle.resolver,
					this.toggle.settingName);
			this.toggle.enabled = value == 1;
			this.toggle.item.setIcon(this.toggle.getIcon());
			this.toggle.notifyBestSettingsChanged(this.toggle.isOn());
		} catch (Settings.SettingNotFoundException e) {
			SystemUtils.logException(e);
		}
	}
}
