/*
 * Reloads the block settings when a broadcast arrives, and applies them only when the
 * settingsChanged flag is set after the reload.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FirewallReceiver extends BroadcastReceiver {
    final BlockSettingsReader settingFragment;

    FirewallReceiver(BlockSettingsReader settingsReader) {
        settingFragment = settingsReader;
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent) {
        settingFragment.reloadSettings();

        if (settingFragment.settingsChanged) {
            settingFragment.applySettings();
        }
    }
}
