/*
 * Dialog button handler that logs out. It removes the stored "login_user" preference, resets the
 * static login state, and then refreshes the settings switches.
 */
package com.mivaro.phonesecurity;

import android.content.DialogInterface;

import com.mivaro.phonesecurity.tools.PreferenceHelper;

final class LogoutDialogListener implements DialogInterface.OnClickListener {
    final PhonesecuritySetting setting;

    LogoutDialogListener(PhonesecuritySetting PhonesecuritySetting) {
        setting = PhonesecuritySetting;
    }

    /**
     * The same steps run whatever button index i is passed.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        PreferenceHelper.clearPreference(setting.getApplicationContext(), "login_user");
        PhonesecuritySetting.resetLoginState();
        // Refresh runs last, so the switches are redrawn from the state just cleared.
        setting.refreshSwitches();
    }
}
