/*
 * Confirms turning data-usage tracking off. It unchecks the switch preference and gives it the
 * turn-on title, then stores the off state through setDataUsageSwitch, which first freezes this
 * month's and today's usage. Finally it shows the tracking-closed notification and dismisses the
 * warning dialog.
 */
package com.mivaro.phonesecurity.datausage;

import android.content.DialogInterface;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.NotificationHelper;
import com.mivaro.preference.SNTwoStatePreference;

final class DisableDataUsageClickListener implements DialogInterface.OnClickListener {
	
	final DataUsageSettingActivity activity;
	
	DisableDataUsageClickListener(DataUsageSettingActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((SNTwoStatePreference) activity.trafficSwitch).setCheckedState(false);
		activity.trafficSwitch.setTitle(R.string.data_usage_turn_on);
		DataUsageUtils.setDataUsageSwitch(activity.getApplicationContext(), false);
		NotificationHelper.updateNotification(activity.getApplicationContext(),
				4, R.string.notification_close_datausage);
		activity.warningDialog.dismiss();
	}
}
