/*
 * Preference click handler that asks the setting's versionChecker to check for updates, passing
 * false, and returns true to mark the click handled.
 */
package com.mivaro.phonesecurity;

import android.preference.Preference;

final class SettingsClickListener implements Preference.OnPreferenceClickListener {
    final PhonesecuritySetting setting;

    SettingsClickListener(PhonesecuritySetting phonesecuritySetting) {
        setting = phonesecuritySetting;
    }

    public final boolean onPreferenceClick(Preference preference) {
        setting.versionChecker.checkUpdate(false);
        return true;
    }
}
