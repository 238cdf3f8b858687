package com.mivaro.phonesecurity.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.mivaro.phonesecurity.R;

/**
 * The lock screen's alarm: the alarm sound in a loop at full media volume until stopAlarm.
 */
public final class AlarmPlayer {
	private static MediaPlayer player;

	public static void startAlarm(Context context) {
		stopAlarm();
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		player = MediaPlayer.create(context, R.raw.suyan);
		if (player != null) {
			player.setLooping(true);
			player.start();
		}
	}

	public static void stopAlarm() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
