/*
 * Turns Bluetooth off for the settings card and counts it applied once the adapter reports
 * STATE_OFF.
 */
package com.mivaro.phonesecurity.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * 蓝牙开关.
 */
final class BluetoothSetting extends RotateSettingBase {

	final BestSettingsCardHandler owner;

	private BluetoothAdapter adapter;

	BluetoothSetting(BestSettingsCardHandler _owner, Context context) {
		super(_owner, context);
		this.owner = _owner;
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	public final void disableRotation() {
		if (adapter != null)
			adapter.disable();
	}

	@Override
	public final boolean isRotationDisabled() {
		// A device with no adapter counts as applied, so it never keeps the card from completing.
		return adapter == null
				|| adapter.getState() == BluetoothAdapter.STATE_OFF;
	}

}
