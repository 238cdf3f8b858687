/*
 * Main-thread handler that runs the account steps posted by FindPhoneActivity. Message 100 closes
 * the waiting dialog. Messages 101 and 102 read "unm" and "wpd" from the message data, encrypt the
 * password and call the activity's safeService. When that call returns false, or safeService is
 * null, it closes the waiting dialog and shows a failure toast. On success the waiting dialog
 * stays open, and in this class only message 100 closes it.
 */
package com.mivaro.phonesecurity.findPhone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.CryptoUtils;

final class FindPhoneHandler extends Handler{
	private final FindPhoneActivity activity;
	FindPhoneHandler(FindPhoneActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		
		
		case 100:
		
				activity.dismissWaitingDialog();
			break;
		// Submits the user name with the encrypted password through submitAccount.
		case 101:
			if (activity.safeService != null) {
				Bundle data = message.getData();
				String unm = data.getString("unm");
				String wpd = data.getString("wpd");
				Boolean res = Boolean.valueOf(activity.safeService.submitAccount(
						unm, CryptoUtils.encrypt(wpd)));
				if (!res) {
					activity.dismissWaitingDialog();
					SystemUtils.showToast(activity, R.string.fail);
				}
			} else {
				activity.dismissWaitingDialog();
				SystemUtils.showToast(activity, R.string.fail);
			}
			break;
		// Sends the activity's current account and password, an empty string, the new user name
		// and the encrypted new password.
		case 102:
			if (activity.safeService != null) {
				Bundle data = message.getData();
				String unm = data.getString("unm");
				String wpd = data.getString("wpd");
				// An empty or missing new password is sent as "" rather than being encrypted.
				String temp = "";
				if (!TextUtils.isEmpty(wpd)) {
					temp = CryptoUtils.encrypt(wpd);
				}
				Boolean res = Boolean.valueOf(activity.safeService.submitAccountInfo(activity.account, activity.password, "",
						unm, temp));
				if (!res) {
					activity.dismissWaitingDialog();
					SystemUtils.showToast(activity, R.string.fail);
				}
			} else {
				activity.dismissWaitingDialog();
				SystemUtils.showToast(activity, R.string.fail);
			}
			break;
		}
	
		
	}
}
