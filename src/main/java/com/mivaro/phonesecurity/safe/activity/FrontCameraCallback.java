package com.mivaro.phonesecurity.safe.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.IOException;

/**
 * Opens the front camera into the lock screen's preview once the surface has a size, and releases
 * it when the surface goes. Without a front camera, camera stays null.
 */
final class FrontCameraCallback implements SurfaceHolder.Callback {
	final SNNormalLockphone lockphone;

	FrontCameraCallback(SNNormalLockphone lockphone) {
		this.lockphone = lockphone;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (lockphone.camera != null) {
			return;
		}
		int frontId = SystemUtils.frontCameraId();
		if (frontId < 0) {
			return;
		}
		try {
			lockphone.camera = Camera.open(frontId);
		} catch (Exception e) {
			SystemUtils.logDebug("SNNormalLockphone", "cannot connect to camera");
			return;
		}
		lockphone.camera.setDisplayOrientation(90);
		try {
			lockphone.camera.setPreviewDisplay(lockphone.surfaceHolder);
		} catch (IOException e) {
			SystemUtils.logException(e);
		}
		lockphone.camera.startPreview();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		if (lockphone.camera != null) {
			lockphone.camera.stopPreview();
			lockphone.camera.release();
			lockphone.camera = null;
		}
	}
}
