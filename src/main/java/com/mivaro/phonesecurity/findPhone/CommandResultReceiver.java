/*
 * Receives the results of find-phone account commands and updates FindPhoneActivity's protectState
 * and account from them. Every non-null intent first closes the waiting dialog, then branches on
 * the cmd extra and on apiResult, where 0 means success. Every such intent ends with
 * refreshAccountState and updateSettingButton, so the screen shows the new state.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class CommandResultReceiver extends BroadcastReceiver {

	final FindPhoneActivity findPhoneActivity;

	CommandResultReceiver(FindPhoneActivity paramFindPhoneActivity) {
		this.findPhoneActivity = paramFindPhoneActivity;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		if (paramIntent != null) {
			findPhoneActivity.dismissWaitingDialog();
			String cmd = paramIntent.getStringExtra("cmd");
			// A missing apiResult defaults to 1 and is handled as a failure.
			int queryResult = paramIntent.getIntExtra("apiResult", 1);
			SystemUtils.logDebug("FindPhoneActivity", cmd + " queryResult:"
					+ queryResult);
			if (queryResult == 0) {
				String boundAccount = paramIntent.getStringExtra("bindAccount");
				if ("opSafeAccountCmd".equals(cmd)
						|| "bindAndSyncSafeCmd".equals(cmd)) {
					findPhoneActivity.account = boundAccount;
					// An empty bound account after either command means protection is off. For
					// example, cmd bindAndSyncSafeCmd with an empty bindAccount sets protectState
					// 1 and shows the stop toast.
					if (!TextUtils.isEmpty(boundAccount)) {
						findPhoneActivity.protectState = 0;
						findPhoneActivity.account = boundAccount;
						SystemUtils.showToast(findPhoneActivity,
								R.string.findphone_start_success_toast);
					} else {
						findPhoneActivity.protectState = 1;
						findPhoneActivity.account = "";
						SystemUtils.showToast(findPhoneActivity,
								R.string.findphone_stop_success_toast);
					}
				} else if ("getBindedSafeAccountCmd".equals(cmd)) {
					if (!TextUtils.isEmpty(boundAccount)) {
						findPhoneActivity.protectState = 0;
						findPhoneActivity.account = boundAccount;
						SystemUtils.logDebug("Start findback success, account is: " + findPhoneActivity.account);
					} else {
						// When no account is bound, the stored start_protect and account settings
						// are reset too, so they agree with the state shown.
						findPhoneActivity.protectState = 1;
						SettingsDb.upsertSetting(
								findPhoneActivity.getContentResolver(),
								"start_protect", "false");
						findPhoneActivity.account = "";
						SettingsDb.upsertSetting(
								findPhoneActivity.getContentResolver(),
								"account", "");
					}
				} else if ("syncSafeSettingCmd".equals(cmd)) {
					FindPhoneActivity.setDialogDismissible(
							findPhoneActivity.verifyDialog, true);
					SystemUtils.showToast(findPhoneActivity,
							R.string.findphone_info_completed);
					SystemUtils.logDebug("upload success!");
				} else if ("verifyAccountCmd".equals(cmd)) {
					findPhoneActivity.startActivity(new Intent(
							findPhoneActivity,
							FindPhoneSettingActivity.class));
				}
			} else if (!"getBindedSafeAccountCmd".equals(cmd)) {
				String message = paramIntent.getStringExtra("msg");
				if (TextUtils.isEmpty(message)) {
					if ("opSafeAccountCmd".equals(cmd))
						message = findPhoneActivity
								.getString(R.string.findphone_stop_failed_toast);
					else if ("bindAndSyncSafeCmd".equals(cmd)) {
						message = findPhoneActivity
								.getString(R.string.findphone_start_failed_toast);
						// Only when a failed bindAndSyncSafeCmd brings no msg is protectState set
						// to 2 and the account cleared.
						findPhoneActivity.protectState = 2;
						findPhoneActivity.account = "";
					} else if ("syncSafeSettingCmd".equals(cmd)) {
						message = findPhoneActivity
								.getString(R.string.findphone_setting_failed);
					} else {
						message = findPhoneActivity
								.getString(R.string.fail);
					}
				}

				SystemUtils.showToast(findPhoneActivity, message);
			}

			findPhoneActivity.refreshAccountState();
			findPhoneActivity.updateSettingButton();
		}
	}
}
