/*
 * Makes no change and always reports applied, so it never stops BestSettingsHandler from finding
 * all settings done.
 */
package com.mivaro.phonesecurity.settings;

import android.content.Context;

/**
 * 静音模块.
 */
final class SilentSetting extends RotateSettingBase {

	final BestSettingsCardHandler owner;

	SilentSetting(BestSettingsCardHandler owner, Context context) {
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
