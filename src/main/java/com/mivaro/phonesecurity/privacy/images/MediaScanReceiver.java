/*
 * Starts the scan service when external media is mounted, using an intent that carries only the
 * scan action that PrivacyMediaScanner checks for. Unmount events and other actions do nothing.
 */
package com.mivaro.phonesecurity.privacy.images;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * 负责 加密图片文件扫描的入口
 */
public class MediaScanReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SystemUtils.logDebug("MediaScanReceiver onReceive(): " + intent);
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            context.startService(new Intent("com.mivaro.phonesecurity.SCAN_MEDIA"));
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
        }
	}

}
