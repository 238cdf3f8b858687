package com.mivaro.phonesecurity.safe.activity;

/**
 * Opens the camera off the handler thread and gives it uiHandler for follow-up messages.
 */
final class CameraStartRunnable implements Runnable {
	final LockphoneHandler handler;

	CameraStartRunnable(LockphoneHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		SNNormalLockphone.openCamera(this.handler.lockphone.appContext, this.handler.lockphone.camera, this.handler.lockphone.uiHandler);
	}
}
