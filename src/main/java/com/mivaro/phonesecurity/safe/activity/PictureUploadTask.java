package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PhotoUploadTask;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Uploads the captured photo and texts the outcome to the security number.
 */
final class PictureUploadTask extends PhotoUploadTask {
	final LockphoneHandler handler;

	PictureUploadTask(LockphoneHandler handler, Context context, File file, JSONObject json) {
		super(context, file, json);
		this.handler = handler;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		String msg;
       
		// obj must be a non-null Boolean. True shows the picture URL prefix plus getImageUrl();
		// false sends the wrong-password text.
		if(((Boolean) obj).booleanValue())
		{
			msg = new StringBuilder(String.valueOf(this.handler.lockphone.appContext.getResources().getString(R.string.take_picture_url))).append(this.getImageUrl()).toString();
		}else{
			msg = this.handler.lockphone.appContext.getResources().getString(R.string.wrong_password_input_three_times);
		}
		
		SystemUtils.logDebug("SNNormalLockphone", "UploadPhotoFile -- onPostExecute--" + msg);
		this.handler.lockphone.sendPhotoRequest(msg);
	}
}
