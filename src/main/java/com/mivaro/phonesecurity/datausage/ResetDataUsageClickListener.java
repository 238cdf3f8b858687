/*
 * Confirms a usage reset. resetUsageRecords clears the limit, the check time and the current
 * records and writes fresh snapshots; then the activity views and the notification are refreshed
 * and the clear dialog is dismissed.
 */
package com.mivaro.phonesecurity.datausage;

import android.content.DialogInterface;

import com.mivaro.phonesecurity.tools.NotificationHelper;

final class ResetDataUsageClickListener implements DialogInterface.OnClickListener {
	
	final DataUsageSettingActivity activity;
	
	ResetDataUsageClickListener(DataUsageSettingActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DataUsageUtils.resetUsageRecords(activity);
		activity.refreshViews();
		NotificationHelper.updateNotification(activity.getApplicationContext(), 1, 0);
		activity.clearOffDialog.dismiss();
	}
}
