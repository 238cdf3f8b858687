/*
 * Warning-dialog button that keeps tracking on: it re-checks the switch preference, sets the
 * turn-off title and dismisses the dialog, without writing the stored switch value.
 */
package com.mivaro.phonesecurity.datausage;

import android.content.DialogInterface;

import com.mivaro.phonesecurity.R;
import com.mivaro.preference.SNTwoStatePreference;

final class EnableDataUsageClickListener implements DialogInterface.OnClickListener {
	
	final DataUsageSettingActivity activity;
	
	EnableDataUsageClickListener(DataUsageSettingActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((SNTwoStatePreference) activity.trafficSwitch).setCheckedState(true);
		activity.trafficSwitch.setTitle(R.string.data_usage_turn_off);
		activity.warningDialog.dismiss();
	}
}
