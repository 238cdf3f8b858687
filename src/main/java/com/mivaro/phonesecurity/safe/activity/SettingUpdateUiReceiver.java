/*
 * Handles an intent whose action is "update_ui" by setting the activity's protectStarted to true
 * and calling refreshChecked; any other action is ignored. Unlike ProtectionSwitchListener, it
 * does not write the "startprotected" preference.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * 安全设置
 */

final class SettingUpdateUiReceiver extends BroadcastReceiver {
    final SNPhoneSecuritySettingActivity settingActivity;

    SettingUpdateUiReceiver(SNPhoneSecuritySettingActivity activity) {
        super();
        this.settingActivity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals("update_ui")) {
            SystemUtils.logDebug("SNPhoneSecuritySettingActivity", "receive success");
            this.settingActivity.protectStarted = true;
            this.settingActivity.refreshChecked();
        }
    }
}
