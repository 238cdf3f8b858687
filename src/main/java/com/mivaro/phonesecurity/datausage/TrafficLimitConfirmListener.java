package com.mivaro.phonesecurity.datausage;

import android.content.DialogInterface;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.NotificationHelper;

/**
 * Applies the typed usage of this month, in MB, as a manual correction.
 */
final class TrafficLimitConfirmListener implements DialogInterface.OnClickListener {

	final DataUsageSettingActivity activity;

	TrafficLimitConfirmListener(DataUsageSettingActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String inputData = activity.manualCheckEdit.getText().toString();
		try {
			float monthUsage = Float.parseFloat(inputData);
			DataUsageUtils.initMonthlyUsage(activity.getApplicationContext(), monthUsage);
			DataUsageUtils.saveManualCheckTime(activity.getApplicationContext());
			activity.refreshViews();
			NotificationHelper.updateNotification(activity.getApplicationContext(), 1, 0);
		} catch (Exception err) {
			// Empty or non-numeric input lands here and leaves the usage unchanged.
			SystemUtils.logDebug("DataUsageSettingActivity", err.toString());
		} finally {
			activity.manualCheckEdit.setText("");
			activity.manualCheckDialog.dismiss();
		}
	}
}
