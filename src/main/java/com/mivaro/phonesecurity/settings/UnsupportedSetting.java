/*
 * Used for any setting id without its own class; it changes nothing and always reports applied, so
 * such ids never hold back the card.
 */
package com.mivaro.phonesecurity.settings;

import android.content.Context;

/**
 * stub.
 */
final class UnsupportedSetting extends RotateSettingBase {

	final BestSettingsCardHandler owner;

	UnsupportedSetting(BestSettingsCardHandler owner, Context context) {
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
