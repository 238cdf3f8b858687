/*
 * Handles a dialog button by copying the bundled SNPush.apk asset to external storage and asking
 * the system to install it. The storage root comes from PrivacyFileUtils: first the external
 * storage path, then a found SD card. The copied file's path is kept in the activity's
 * tempFilePath. The install screen is started for result with request code 105, so the result
 * comes back to the activity under that code.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.mivaro.phonesecurity.privacy.images.provider.PrivacyFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * @description 从assets复制SNPush.apk到存储卡并启动安装
 */
final class ApkDownloadClickListener implements DialogInterface.OnClickListener {
	
	final FindPhoneActivity findPhoneActivity;
	
	ApkDownloadClickListener(FindPhoneActivity findPhoneActivity) {
		this.findPhoneActivity = findPhoneActivity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		InputStream localInputStream = null;
		try {
			localInputStream = findPhoneActivity.getAssets()
					.open("SNPush.apk");
			String validSdcard = PrivacyFileUtils.getExternalStoragePath();
			if (validSdcard == null) {
				validSdcard = PrivacyFileUtils.findExternalSdcard();
			}
			String path = new StringBuilder(String.valueOf(validSdcard))
					.append("/SNPush.apk").toString();
			File localFile = new File(path);
			// The asset is copied over any file already at this path, so the installer gets the
			// package that this app carries and not one that another app left there.
			FindPhoneActivity.copyStreamToFile(localInputStream, localFile);
			// The installer is launched only if the copy left a file at the path; otherwise the
			// click ends silently.
			if (localFile.exists()) {
				findPhoneActivity.tempFilePath = path;
				Intent localIntent = new Intent("android.intent.action.VIEW");
				localIntent.setDataAndType(Uri.fromFile(localFile),
						"application/vnd.android.package-archive");
				findPhoneActivity.startActivityForResult(localIntent, 105);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The asset stream is closed here whether the copy worked or threw.
			if (localInputStream != null) {
				try {
					localInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
