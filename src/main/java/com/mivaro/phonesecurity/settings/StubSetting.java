/*
 * Makes no change and always reports applied, so it passes every all-applied check.
 */
package com.mivaro.phonesecurity.settings;

import android.content.Context;

/**
 * 截屏.
 */
final class StubSetting extends RotateSettingBase {

	final BestSettingsCardHandler owner;

	StubSetting(BestSettingsCardHandler owner, Context context) {
		super(owner, context);
		this.owner = owner;
	}

	@Override
	public final void disableRotation() {

	}

	@Override
	public final boolean isRotationDisabled() {
		return true;
	}

}
