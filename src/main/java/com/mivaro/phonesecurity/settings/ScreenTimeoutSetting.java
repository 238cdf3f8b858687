/*
 * Sets the screen-off timeout to 15000 ms and counts as applied only when the stored timeout
 * equals exactly that value.
 */
package com.mivaro.phonesecurity.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * 屏幕超时设置.
 */
final class ScreenTimeoutSetting extends RotateSettingBase {

	private final ContentResolver resolver;

	final BestSettingsCardHandler owner;

	ScreenTimeoutSetting(BestSettingsCardHandler owner, Context context) {
		super(owner, context);
		this.owner = owner;
		resolver = this.context.getContentResolver();
	}

	@Override
	public final void disableRotation() {
		Settings.System.putInt(resolver, android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 15000);
	}

	@Override
	public final boolean isRotationDisabled() {
		// A missing value reads as 0 and fails; a shorter timeout such as 10000 also fails the
		// exact match.
		return Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 0) == 15000;
	}

}
