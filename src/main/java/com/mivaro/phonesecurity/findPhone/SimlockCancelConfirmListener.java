/*
 * No button of the close-monitoring dialog: turns the switch back on in the UI and dismisses the
 * dialog if it is showing. The "monitor_sim" setting is not changed.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;

import com.mivaro.preference.SNTwoStatePreference;

final class SimlockCancelConfirmListener implements
		DialogInterface.OnClickListener {
	private final SimCardSettingsFragment fragment;

	public SimlockCancelConfirmListener(SimCardSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((SNTwoStatePreference) fragment.simlockSwitch).setChecked(true);
		if (fragment.simlockCloseDialog != null
				&& fragment.simlockCloseDialog.isShowing()) {
			fragment.simlockCloseDialog.dismiss();
		}
	}
}
