/*
 * Stops the find-phone alarm when a message with what 0 arrives. Playback is stopped only if the
 * player exists and is playing, but volume is restored either way; other what values are ignored.
 */
package com.mivaro.phonesecurity.findPhone;

import android.os.Handler;
import android.os.Message;

final class PlaybackHandler extends Handler {
    PlaybackHandler(FindOtherPhoneActivity paramFindOtherPhoneActivity) {
        this.activity = paramFindOtherPhoneActivity;
    }

    public final void handleMessage(Message msg) {
        boolean bPlaying = msg.what == 0;
        if (bPlaying) {
            if ((activity.alarmPlayer != null) && (activity.alarmPlayer.isPlaying())) {
            	activity.stopAlarmSound();
            }
            activity.restoreVolume();
        }
    }

    final FindOtherPhoneActivity activity;
}
