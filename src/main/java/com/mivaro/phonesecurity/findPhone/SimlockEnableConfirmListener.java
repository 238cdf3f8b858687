/*
 * Yes button of the close-monitoring dialog: leaves the switch off and stores "monitor_sim" as
 * "false".
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;

import com.mivaro.preference.SNTwoStatePreference;

final class SimlockEnableConfirmListener implements
		DialogInterface.OnClickListener {
	private final SimCardSettingsFragment fragment;

	public SimlockEnableConfirmListener(SimCardSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((SNTwoStatePreference) fragment.simlockSwitch).setChecked(false);
		SettingsDb.upsertSetting(
				fragment.getActivity().getContentResolver(),
				"monitor_sim", "false");
	}
}
