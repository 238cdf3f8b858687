package com.mivaro.phonesecurity.safe.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.service.ActvityObserverService;
import com.mivaro.phonesecurity.tools.AlarmPlayer;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.File;

/**
 * Handles lock-screen messages on the thread whose looper created it. Every case reads or writes
 * state on the lock activity.
 */
final class LockphoneHandler extends Handler {
	final SNNormalLockphone lockphone;

	LockphoneHandler(SNNormalLockphone lockphone) {
		this.lockphone = lockphone;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Without a user name or a camera, no photo is taken and only the
			// wrong-password notice is texted. Otherwise the camera
			// is opened on a separate thread so this one is not blocked.
			if (TextUtils.isEmpty(this.lockphone.readLastUserName())) {
				this.lockphone.sendWrongPasswordNotice();
				SystemUtils.logDebug("SNNormalLockphone", "no user use to log in");
			} else if (this.lockphone.camera == null) {
				SystemUtils.logDebug("SNNormalLockphone", "mCamera = null");
				this.lockphone.sendWrongPasswordNotice();
			} else {
				new Thread(new CameraStartRunnable(this)).start();
			}
			break;
		case 1:
			// msg.obj must not be null here, because toString() runs before the empty check.
			String picturePath = msg.obj.toString();
			if (TextUtils.isEmpty(picturePath)) {
				this.lockphone.sendWrongPasswordNotice();
			} else {
				SystemUtils.logDebug("SNNormalLockphone", "uploadPictureToServer--mPicturePath:" + picturePath);
				File photoFile = new File(picturePath);
				new PictureUploadTask(this, this.lockphone.appContext, photoFile, this.lockphone.buildPictureCommand()).execute();
				SystemUtils.logDebug("SNNormalLockphone", "picture success");
			}
			break;
		case 4:
			AlarmPlayer.stopAlarm();
			break;
		case 5:
			this.lockphone.toastText.setVisibility(View.GONE);
			break;
		case 6:
			SystemUtils.logDebug("SNNormalLockphone", "HANDLER_FOR_CALL");
			ActvityObserverService.setWatching(true);
			break;
		case 7:
			this.lockphone.lastTime = System.currentTimeMillis();
			String formattedDuration = SNNormalLockphone.formatDuration(this.lockphone.startTime, this.lockphone.lastTime);
			this.lockphone.incomingPromptText2.setText(formattedDuration);
			String callStatus = this.lockphone.getResources().getString(R.string.lock_incoming_offhook);
			this.lockphone.callTimeText.setText(new StringBuilder(String.valueOf(callStatus)).append(" ").append(formattedDuration).toString());
			// Reposts itself every second while callPhase is nonzero, so the duration keeps
			// updating until the phase returns to 0.
			if (this.lockphone.callPhase != 0) {
				this.lockphone.uiHandler.sendEmptyMessageDelayed(7, 1000L);
			}
			break;
		case 8:
			this.lockphone.handleUnlockResult(0);
			break;
		}
	}
}
