/*
 * Called when the alarm dialog is cancelled, for example with back: restores the volume, then
 * stops the alarm sound.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;

final class StopAlarmCancelListener implements
		DialogInterface.OnCancelListener {
	private final FindOtherPhoneActivity activity;

	public StopAlarmCancelListener(FindOtherPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.restoreVolume();
		activity.stopAlarmSound();
	}
}
