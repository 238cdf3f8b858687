package com.mivaro.phonesecurity.findPhone;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.IOException;

final class CameraSurfaceCallback implements SurfaceHolder.Callback {
    final FindPhoneLockphone lockPhone;

    CameraSurfaceCallback(final FindPhoneLockphone lockphone) {
        lockPhone = lockphone;
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        final int frontCamera = SystemUtils.frontCameraId();
        if (frontCamera >= 0) {
            if (lockPhone.pendingCall) {
                if (lockPhone.camera != null) {
                    return;
                }

                lockPhone.pendingCall = false;
            }

            try {
                lockPhone.camera = Camera.open(frontCamera);
                FindPhoneLockphone.setCameraParameters(lockPhone);
            } catch (final Exception e) {
                SystemUtils.logDebug("FindPhoneLockphone", "cannot connect to camera");
                return;
            }

            lockPhone.camera.setDisplayOrientation(90);

            try {
                lockPhone.camera.setPreviewDisplay(lockPhone.surfaceHolder);
            } catch (final IOException e) {
                SystemUtils.logException(e);
            }

            lockPhone.camera.startPreview();
            lockPhone.pendingCall = true;
        } else {
            SystemUtils.logDebug("FindPhoneLockphone", "don't have Front-facing camera");
        }
    }

    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {

    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
        if (lockPhone.camera != null) {
            SystemUtils.logDebug("FindPhoneLockphone", "surfaceDestroyed");
            try {
                lockPhone.camera.setPreviewCallback(null);
                lockPhone.camera.stopPreview();
                lockPhone.pendingCall = false;
                lockPhone.camera.release();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            lockPhone.camera = null;
        }
    }
}
