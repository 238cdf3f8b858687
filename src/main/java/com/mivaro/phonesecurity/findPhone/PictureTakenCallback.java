package com.mivaro.phonesecurity.findPhone;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.mivaro.phonesecurity.device.SystemUtils;

final class PictureTakenCallback implements Camera.PictureCallback {
    private final Handler handler;

    PictureTakenCallback(final Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void onPictureTaken(final byte[] data, final Camera camera) {
        SystemUtils.logDebug("FindPhoneLockphone", "onPictureTaken");
        SystemUtils.logDebug("FindPhoneLockphone", "pic pre size:" + data.length);

        final String filename = FindPhoneLockphone.saveImage(data);
        SystemUtils.logDebug("FindPhoneLockphone", "takepicture path=" + filename);

        final Message msg = Message.obtain();
        msg.obj = filename;
        msg.what = 1;
        handler.sendMessage(msg);
    }
}
