/*
 * Sets manual brightness mode with level 30. Counts as applied when the stored mode is manual and
 * the stored level is 30 or lower.
 */
package com.mivaro.phonesecurity.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * 背景亮度.
 */
final class BrightnessSetting extends RotateSettingBase {

	final BestSettingsCardHandler owner;

	private final int maxBrightness = 30;
	private final ContentResolver resolver;
	private int mode;

	BrightnessSetting(BestSettingsCardHandler owner, Context context) {
		super(owner, context);
		this.owner = owner;
		resolver = this.context.getContentResolver();
	}

	@Override
	public final void disableRotation() {
		// Manual mode is written before the level.
		mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;

		// The mode is written before the level.
		Settings.System.putInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, mode);

		Settings.System.putInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, maxBrightness);

	}

	@Override
	public final boolean isRotationDisabled() {
		// Mode 0 is SCREEN_BRIGHTNESS_MODE_MANUAL, and a missing mode value also reads as 0.
		mode = Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, 0);

		// A missing level defaults to maxBrightness and passes; for example, level 25 in manual
		// mode counts as applied, but level 100 does not.
		int current = Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, maxBrightness);
		return (mode == 0 && current <= maxBrightness);
	}

}
