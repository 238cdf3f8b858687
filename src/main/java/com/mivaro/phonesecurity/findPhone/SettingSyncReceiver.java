/*
 * Receives broadcasts for the settings fragment and acts on the "cmd" extra. For
 * "syncSafeSettingCmd" it closes the progress dialog, then shows a success toast when apiResult is
 * 0. On any other result it reloads the account info and shows the broadcast's msg, or a generic
 * failure text when msg is empty. For "needRefresh" with apiResult 0 and isBind "N", it finishes
 * the host activity.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class SettingSyncReceiver extends BroadcastReceiver {
	SettingSyncReceiver(FindPhoneSettingsFragment paramFindPhoneSettingsFragment) {
		this.owner = paramFindPhoneSettingsFragment;
	}

	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String str = intent.getStringExtra("cmd");
			// A missing apiResult defaults to 1 and is therefore treated as a failure.
			int queryResult = intent.getIntExtra("apiResult", 1);

			SystemUtils.logDebug("FindPhoneSettingActivity", "queryResult:"
					+ queryResult);
			if ("syncSafeSettingCmd".equals(str)) {
				FindPhoneSettingsFragment.dismissProgressDialog(owner);
				if (queryResult == 0) {
					SystemUtils.showToast(context, R.string.change_successfully);
				} else {
					owner.loadAccountInfo();
					String msg = intent.getStringExtra("msg");
					if (TextUtils.isEmpty(msg)) {
						msg = context.getString(R.string.fail);
					}
					SystemUtils.showToast(context, msg);
				}
			}
			if ("needRefresh".equals(str)
					&& queryResult == 0
					&& "N".equals(intent.getStringExtra("isBind"))) {
				SystemUtils
						.logDebug("FindPhoneSettingActivity",
								"unbind device, exit setting activity");
				Activity activity = owner.getActivity();
				// getActivity returns null once the fragment is detached, and in that case nothing
				// is finished.
				if (activity != null) {
					activity.finish();
				}
			}
		}
	}

	final FindPhoneSettingsFragment owner;
}
