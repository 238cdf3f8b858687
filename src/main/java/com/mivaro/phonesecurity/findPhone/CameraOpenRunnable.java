package com.mivaro.phonesecurity.findPhone;

import com.mivaro.phonesecurity.device.SystemUtils;

final class CameraOpenRunnable implements Runnable {
    final LockPhoneHandler handler;

    CameraOpenRunnable(final LockPhoneHandler h) {
        handler = h;
    }

    @Override
    public final void run() {
        try {
            FindPhoneLockphone.takePicture(handler.lockPhone.camera, handler.lockPhone.handler);
        } catch (final Exception ex) {
            SystemUtils.logException(ex);
        }
    }
}
