/*
 * Runs when the warning dialog is cancelled: it sets the tracking switch back to checked with the
 * turn-off title, so tracking stays on. No preference is written here.
 */
package com.mivaro.phonesecurity.datausage;

import android.content.DialogInterface;

import com.mivaro.phonesecurity.R;
import com.mivaro.preference.SNTwoStatePreference;

final class EnableDataUsageCancelListener implements DialogInterface.OnCancelListener {
	
	final DataUsageSettingActivity activity;
	
	EnableDataUsageCancelListener(DataUsageSettingActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		((SNTwoStatePreference) activity.trafficSwitch).setCheckedState(true);
		activity.trafficSwitch.setTitle(R.string.data_usage_turn_off);
	}
}
