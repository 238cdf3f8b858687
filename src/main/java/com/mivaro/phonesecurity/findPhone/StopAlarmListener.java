/*
 * Stop button of the alarm dialog. While the player is active it restores the volume, stops the
 * sound and drops pending alarmHandler what-0 messages. It closes the dialog in every case.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;

final class StopAlarmListener implements
		DialogInterface.OnClickListener {
	private final FindOtherPhoneActivity activity;

	public StopAlarmListener(FindOtherPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.alarmPlayer != null && activity.alarmPlayer.isPlaying()) {
			activity.restoreVolume();
			activity.stopAlarmSound();
			// Removing these pending messages stops queued alarm steps from running after the user
			// has stopped the alarm.
			if (activity.alarmHandler.hasMessages(0)) {
				activity.alarmHandler.removeMessages(0);
			}
		}
		activity.alarmDialog.dismiss();
	}
}
