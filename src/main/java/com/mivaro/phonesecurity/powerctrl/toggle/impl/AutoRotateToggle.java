/*
 * Controls one integer Settings.System entry, whose name is passed to the constructor, as a
 * two-state switch where 1 means enabled. attach must run first: it stores the activity and
 * resolver, reads the current value and registers an AutoRotateObserver so that outside changes
 * flow back into enabled. detach unregisters the observer and clears the resolver, so toggle and
 * resetToDefault only work while the toggle is attached.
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

public final class AutoRotateToggle extends ToggleController {
	/**
	 * This is a boxed flag that stays null until attach reads the setting, so getIcon, toggle and
	 * isOn depend on attach having run.
	 */
	Boolean enabled;
	ContentResolver resolver;
	private ContentObserver observer = new AutoRotateObserver(this,
			new Handler());
	final String settingName;
	private final String settingTag;

	public AutoRotateToggle(ToggleItem item, String name, String tag) {
		super(item);
		this.settingName = name;
		this.settingTag = tag;
	}

	@Override
	public void attach(PowerControlActivity activity)
			throws Settings.SettingNotFoundException {
		this.activity = activity;
		this.resolver = this.activity.getContentResolver();
		// If the entry does not exist this throws SettingNotFoundException before the observer is
		// registered.
		int value = Settings.System.getInt(this.resolver, this.settingName);
		this.enabled = value == 1;
		this.resolver.registerContentObserver(
				Settings.System.getUriFor(this.settingName), true,
				this.observer);
	}

	@Override
	public void detach() {
		this.resolver.unregisterContentObserver(this.observer);
		this.resolver = null;
	}

	@Override
	protected int getIcon() {
		return this.enabled ? R.drawable.btn_autorotate
				: R.drawable.btn_autorotate_unselected;
	}

	@Override
	public void toggle() {
		// The field is flipped before the write, so the icon is right at once; the observer then
		// fires for the same value.
		this.enabled = !this.enabled;
		Settings.System.putInt(this.resolver, this.settingName,
				this.enabled ? 1 : 0);
		this.item.setIcon(this.getIcon());
		this.notifyBestSettingsChanged(this.isOn());
	}

	@Override
	public void resetToDefault() {
		this.enabled = false;
		Settings.System.putInt(this.resolver, this.settingName,
				this.enabled ? 1 : 0);
		this.item.setIcon(this.getIcon());
	}

	@Override
	public boolean isOn() {
		// Returns true when the setting is disabled, which is the value resetToDefault writes.
		return !this.enabled;
	}
}
