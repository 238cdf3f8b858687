package com.mivaro.phonesecurity.safe.activity;

import android.os.Handler;
import android.os.Message;

final class PlaybackHandler extends Handler {
	final SNPhoneSecurityDropDownItem item;
	
	PlaybackHandler(SNPhoneSecurityDropDownItem item) {
		this.item = item;
	}
	
	@Override
    public final void handleMessage(Message msg) {
		// Message 0 stops the alarm only if it is still playing, but always restores the volume.
		if (msg.what == 0) {
			if (this.item.mediaPlayer != null && this.item.mediaPlayer.isPlaying()) {
				
				this.item.stopAlarm();	
			}
			this.item.restoreVolume();
		}
	}
}
