/*
 * Reacts to the virtual-password switch being toggled: it updates the switch's checked state, logs
 * and saves the new value, and when the switch turns on while no virtual password exists yet it
 * opens the password screen to create one.
 */
package com.mivaro.phonesecurity.privacy;

import android.content.Intent;
import android.preference.Preference;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.preference.SNTwoStatePreference;
import com.mivaro.preference.SlidingButtonPreference;

/**
 * 虚拟密码开关切换监听器
 */
final class VirtualSwitchChangeListener implements
        Preference.OnPreferenceChangeListener {

    /** Surrounding fragment. */
    final PrivacySettings settings;

    /**
     * 构造器.
     * @param settings surrounding settings
     */
    VirtualSwitchChangeListener(PrivacySettings settings) {
        this.settings = settings;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onPreferenceChange(Preference preference,
            Object newValue) {
        String mkey = preference.getKey();
        boolean handled = false;
        // The change is handled only for a sliding-button preference whose key is the virtual
        // switch's key; returning false for anything else tells the platform not to apply the new
        // value.
        if (preference instanceof SlidingButtonPreference) {
            if (settings.virtualSwitch.getKey().equals(
                    mkey)) {
                ((SNTwoStatePreference) preference)
                        .setCheckedState((Boolean) newValue);
                SystemUtils
                        .logDebug("PrivacySettingsFragment",
                                "mkey=" + mkey
                                        + ", new value:"
                                        + newValue);
                PreferenceHelper.setBooleanPreference(
                        settings.context,
                        "is_virtual_on",
                        (Boolean) newValue);

                // Only a change to on while settings.virtualPasswordOn is false starts the setup
                // screen; turning the switch off just records false as above.
                if ((Boolean) newValue == true
                        && !settings.virtualPasswordOn) {
                    Intent intent = new Intent(
                            "com.mivaro.phonesecurity.privacy.contacts.set_virpwd");
                    // The target is named by package and class string rather than by a class
                    // literal.
                    intent.setClassName("com.mivaro.phonesecurity",
                            "com.mivaro.phonesecurity.privacy.PrivacySetPassword");
                    settings.startActivity(intent);
                }
                handled = true;
            }
        }
        return handled;
    }

}
