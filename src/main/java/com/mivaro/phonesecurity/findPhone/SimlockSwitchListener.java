/*
 * Change listener for the SIM monitoring switch. Turning it on takes effect at once: it stores
 * "monitor_sim" as "true", saves the device's SIM info, and refreshes the list when that save
 * succeeds. Turning it off only shows a confirm dialog. The dialog's Yes, No and cancel listeners
 * then set the final switch state and the stored setting.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.preference.Preference;
import android.text.TextUtils;

import com.mivaro.assistantserver.safeservice.SafeSettingsDao;
import com.mivaro.phonesecurity.R;
import com.mivaro.preference.SNTwoStatePreference;
import com.mivaro.preference.SlidingButtonPreference;

/**
 * 防盗设置 - 手机卡开关监听
 */
final class SimlockSwitchListener implements
		Preference.OnPreferenceChangeListener {
	private final SimCardSettingsFragment fragment;

	public SimlockSwitchListener(SimCardSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		// Any other preference or key is accepted unchanged.
		if (!(preference instanceof SlidingButtonPreference)
				|| !key.equals("change_simlock_switch"))
			return true;

		// newValue is the state the switch is about to take, so true means it is being turned on.
		if ((Boolean) newValue) {
			
			((SNTwoStatePreference) fragment.simlockSwitch).setChecked(true);
			SettingsDb.upsertSetting(
					fragment.getActivity().getContentResolver(),
					"monitor_sim", "true");
			// The list is re-queried only when this save reports success; otherwise it keeps its
			// current rows.
			boolean setMgs = SafeSettingsDao
					.saveSimInfoFromDevice(fragment.getActivity());
			if (setMgs) {
				ContentResolver resolver = fragment.getActivity()
						.getContentResolver();
				if (fragment.simAdapter != null) {
					String selection = TextUtils.isEmpty(fragment.subscriberId) ? null
							: "imsi='" + fragment.subscriberId + "' DESC";
					Cursor cursor = resolver.query(SimCardSettingsFragment.whiteImsiUri,
							fragment.projection, null, null, selection);
					fragment.simAdapter.changeCursor(cursor);
					fragment.simListView.invalidate();
				}
			}

		} else {
			// Built once and reused. Its Yes and No buttons and its cancel listener are all bound
			// to this fragment.
			if (fragment.simlockCloseDialog == null) {
				fragment.simlockCloseDialog = new AlertDialog.Builder(
						fragment.getActivity())
						.setTitle(R.string.findphone_simlock_close_title)
						.setMessage(R.string.findphone_simlock_close_info)
						.setPositiveButton(android.R.string.yes,
								new SimlockEnableConfirmListener(fragment))
						.setNegativeButton(android.R.string.no,
								new SimlockCancelConfirmListener(fragment))
						.create();
				fragment.simlockCloseDialog
						.setOnCancelListener(new SimlockCancelListener(fragment));
			}
			fragment.simlockCloseDialog.show();
		}
		// Always accepts the change. When the switch is turned off, the state stays off until a
		// dialog listener sets it back on.
		return true;
	}
}
