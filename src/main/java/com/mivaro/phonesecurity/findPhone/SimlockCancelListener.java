/*
 * Called when the close-monitoring dialog is cancelled, for example with back. It puts the switch
 * back on, the same as pressing No.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;

import com.mivaro.preference.SNTwoStatePreference;

final class SimlockCancelListener implements DialogInterface.OnCancelListener {
	private final SimCardSettingsFragment fragment;

	public SimlockCancelListener(SimCardSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		((SNTwoStatePreference) fragment.simlockSwitch).setChecked(true);
	}
}
