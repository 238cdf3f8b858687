/*
 * Reacts to the protection switch in the settings list. The new state goes into the activity's
 * protectStarted, refreshChecked runs, and the same value is saved as the "startprotected" boolean
 * preference.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.widget.CompoundButton;

import com.mivaro.phonesecurity.tools.PreferenceHelper;

/**
 * 安全设置
 */

final class ProtectionSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final /* synthetic */ SettingsAdapter settingsAdapter;

    ProtectionSwitchListener(SettingsAdapter adapter) {
        super();
        this.settingsAdapter = adapter;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // protectStarted is set before refreshChecked so that the refresh sees the new state.
        this.settingsAdapter.settingActivity.protectStarted = checked;
        this.settingsAdapter.settingActivity.refreshChecked();

        PreferenceHelper.setBooleanPreference(
                this.settingsAdapter.settingActivity.getApplicationContext(), "startprotected",
                this.settingsAdapter.settingActivity.protectStarted);
    }
}
