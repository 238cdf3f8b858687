package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the photo taken on the lock screen in the app's files and hands its path to the handler
 * (message 1); an empty path when it could not be saved.
 */
final class JpegPictureCallback implements Camera.PictureCallback {
	private final Context context;
	private final Handler handler;

	JpegPictureCallback(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		String path = "";
		if (data != null) {
			File file = new File(context.getFilesDir(), "lock_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				path = file.getAbsolutePath();
			} catch (IOException e) {
				SystemUtils.logException(e);
			}
		}
		handler.obtainMessage(1, path).sendToTarget();
	}
}
