/*
 * Saves the monthly data amount typed into the dialog, then updates the notification and redraws
 * the activity. Whether or not saving succeeds, the finally block empties the field and dismisses
 * the dialog.
 */
package com.mivaro.phonesecurity.datausage;

import android.content.DialogInterface;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.NotificationHelper;

final class MonthLimitClickListener implements DialogInterface.OnClickListener {
	
	final DataUsageSettingActivity activity;
	
	MonthLimitClickListener(DataUsageSettingActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String inputData = activity.monthDataEdit.getText().toString();
		try {
			int monthlyData = 0;
			// Empty input counts as 0, which setMonthData stores as -1; non-numeric text throws
			// and is only logged.
			if (!inputData.equals("")) {
				monthlyData = Integer.parseInt(inputData);
			}

			if (monthlyData < 0) {
				return;
			}

			DataUsageUtils.setMonthData(activity.getApplicationContext(), monthlyData);
			NotificationHelper.updateNotification(activity.getApplicationContext(), 1, 0);
			activity.refreshViews();
		} catch (Exception err) {
			SystemUtils.logDebug("DataUsageSettingActivity", err.toString());
		} finally {
			activity.monthDataEdit.setText("");
			activity.monthDataDialog.dismiss();
		}
	}
}
