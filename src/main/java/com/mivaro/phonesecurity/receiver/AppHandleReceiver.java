/*
 * Reacts to package install and removal broadcasts, but only for two specific package names; every
 * other package is ignored. On install it clears the "issendmsg" flag and opens
 * UninstallOldPackagePromptActivity with the bare package name. On removal it raises the same
 * flag, but only when a "savenumber" string is stored. The two branches share that flag through
 * PreferenceHelper.
 */
package com.mivaro.phonesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.phonesecurity.UninstallOldPackagePromptActivity;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

public class AppHandleReceiver extends BroadcastReceiver {

	public void onReceive(Context context, final Intent intent) {
		String TAG = "AppHandleReceiver";
		Log.i(TAG, "onReceive action=" + intent.getAction());
		// getDataString includes the "package:" scheme prefix, so both comparisons include it too.
		if (intent.getDataString().equals("package:com.sn.phonesercurity.activity")
				|| intent.getDataString().equals("package:com.sn.phonesecmtk.activity") ) {
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				boolean bl = PreferenceHelper.getBooleanPreference(context,
						"issendmsg", false);
				if (bl) {
					PreferenceHelper.setBooleanPreference(context, "issendmsg",
							false);
				}
				SystemUtils.logDebug("InstallOldPackageReceiver", "startActivity");
				Intent promptIntent = new Intent(context, UninstallOldPackagePromptActivity.class);
				// The extra drops the scheme prefix, e.g. "package:com.sn.phonesecmtk.activity"
				// becomes "com.sn.phonesecmtk.activity".
				promptIntent.putExtra("packagename", intent.getDataString().equals("package:com.sn.phonesercurity.activity")?"com.sn.phonesercurity.activity":"com.sn.phonesecmtk.activity");
				// A receiver's Context is not an Activity, so starting an activity from here needs
				// FLAG_ACTIVITY_NEW_TASK.
				promptIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(promptIntent);
			} else if (intent.getAction().equals(
					"android.intent.action.PACKAGE_REMOVED")) {
				boolean bl = PreferenceHelper.getBooleanPreference(context,
						"issendmsg", false);
				String nuberString = PreferenceHelper.getStringPreference(context,
						"savenumber");
				// An absent or empty saved number leaves the flag as it is. An already-true flag
				// is not rewritten.
				if (!bl && !TextUtils.isEmpty(nuberString)) {
					PreferenceHelper.setBooleanPreference(context, "issendmsg",
							true);
				}
			}
		}
	}

}
