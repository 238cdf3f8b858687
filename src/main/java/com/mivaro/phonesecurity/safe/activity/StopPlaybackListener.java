package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class StopPlaybackListener implements DialogInterface.OnClickListener {
	final SNPhoneSecurityDropDownItem item;
	
	StopPlaybackListener(SNPhoneSecurityDropDownItem item) {
		this.item = item;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// While the alarm plays, volume is restored, playback stops and pending message 0 is
		// removed, so PlaybackHandler does not handle it again.
		if (this.item.mediaPlayer == null || !this.item.mediaPlayer.isPlaying()) {
			this.item.alarmDialog.dismiss();
		} else {
			this.item.restoreVolume();
			this.item.stopAlarm();
			if (this.item.handler.hasMessages(0)) {
				this.item.handler.removeMessages(0);
			}
			this.item.alarmDialog.dismiss();
		}
	}
}
