package com.mivaro.phonesecurity.safe.activity;

/**
 * Takes the picture off the handler thread and gives it uiHandler for follow-up messages.
 */
final class CameraStartRunnable implements Runnable {
	final LockphoneHandler handler;

	CameraStartRunnable(LockphoneHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		SNNormalLockphone.takePicture(this.handler.lockphone.appContext, this.handler.lockphone.camera, this.handler.lockphone.uiHandler);
	}
}
