/*
 * Runs the front camera preview of the lock experience screen on the activity's surface. Opening
 * happens in surfaceChanged rather than surfaceCreated, and surfaceDestroyed stops and releases
 * the camera. Both share the activity's camera and cameraOpened fields, which together record
 * whether a live preview exists.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.IOException;

final class LockPhoneExperienceSurfaceCallback implements SurfaceHolder.Callback {

    private final SNLockPhoneExperience activity;

    LockPhoneExperienceSurfaceCallback(final SNLockPhoneExperience activity) {
        this.activity = activity;
    }

    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        // The front camera is opened when one is reported; otherwise the no-front-camera text
        // shows.
        final int frontCamera = SystemUtils.frontCameraId();
        if (frontCamera >= 0) {
            // 避免同一个摄像头开启两次的issue
            if (this.activity.cameraOpened && this.activity.camera != null) {
                return;
            } else {
                // A true flag with a null camera is reset here, so the camera is opened again.
                this.activity.cameraOpened = false;
            }

            // 打开前置摄像头
            try {
                this.activity.camera = Camera.open(frontCamera);
            } catch (final Exception e) {
                this.activity.statusText.setText(R.string.lock_camera_fail);
                SystemUtils.logDebug("SNLockPhoneExperience", "cannot connect to camera");
                return;
            }
            SystemUtils.logDebug("XING", "333");
            // 旋转摄像头的方向
            this.activity.camera.setDisplayOrientation(90);

            // 将camera的预览指定为前面所创建的预览画面
            try {
                this.activity.camera.setPreviewDisplay(this.activity.previewHolder);
            } catch (final IOException e) {
                // A failed attach is only logged; the preview is still started below.
                SystemUtils.logException(e);
            }

            // 开始预览
            this.activity.camera.startPreview();
            // Set only after startPreview returns, so the guard above skips a reopen on the next
            // surfaceChanged.
            this.activity.cameraOpened = true;
        } else {
            SystemUtils.logDebug("SNLockPhoneExperience", "don't have Front-facing camera");
            this.activity.statusText.setText(this.activity.getApplication().getResources()
                    .getString(R.string.no_front_camera));
        }
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
        // 停止预览并释放摄像头资源
        if (this.activity.camera != null) {
            // Preview stops before release, and camera is set to null afterwards, so the next
            // surfaceChanged opens a fresh camera.
            this.activity.camera.stopPreview();
            this.activity.cameraOpened = false;
            this.activity.camera.release();
            this.activity.camera = null;
        }
    }
}
