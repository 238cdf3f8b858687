/*
 * Handles edits on the firewall settings screen and branches on the kind of preference: on/off
 * switches, SIM multi-selects and lists. Handled keys are written through
 * BlockSettingsReader.putSetting with the activity's ContentResolver and copied into fields of the
 * shared BlockSettingsReader. Each handled branch ends with refreshSettingsView so the screen
 * matches what was stored. Returning true lets the preference keep the new value. Returning false,
 * for keys or types not handled here, rejects the change.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentResolver;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.customui.MultiSelectListPreference;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.preference.SNTwoStatePreference;
import com.mivaro.preference.SlidingButtonPreference;

final class FirewallPrefChangeListener implements Preference.OnPreferenceChangeListener {
    final BlockSettingsReader settingFragment;

    FirewallPrefChangeListener(BlockSettingsReader settingsReader) {
        settingFragment = settingsReader;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object value) {
        // This resolver is used only for the two isFirewallEnabled checks in the list branch.
        ContentResolver resolver = this.settingFragment.getActivity().getContentResolver();
        String key = preference.getKey();
        SystemUtils.logDebug("FireWallSettingFragment", "mkey=" + key + ", new value:" + value);
        if (preference instanceof SlidingButtonPreference) {
            ((SNTwoStatePreference) preference).setChecked(((Boolean)value).booleanValue());
            // The Boolean is stored in its text form, "true" or "false".
            BlockSettingsReader.putSetting(settingFragment.getActivity().getContentResolver(), key, value.toString());
            // Only the call and SMS switches are also copied into fields of the reader; any other
            // switch key is only stored.
            if ("inblock_call_on".equals(key) || "inblock_sms_on".equals(key)) {
                if ("inblock_call_on".equals(key)) {
                    settingFragment.callBlockOn = value.toString();
                } else if ("inblock_sms_on".equals(key)) {
                    settingFragment.smsBlockOn = value.toString();
                }
            }
            boolean isChecked = ((Boolean)value).booleanValue();
            ((SlidingButtonPreference) preference).setSummary(isChecked ? R.string.block_has_opend : R.string.block_has_closed);
            settingFragment.refreshSettingsView();
            return true;
        } else if (preference instanceof MultiSelectListPreference) {
            // Only the call and SMS SIM selectors are handled, so any other multi-select returns
            // false before anything is written.
            if (!"call_block_sim_select".equals(key) && !"sms_block_sim_select".equals(key)) {
                return false;
            }
            if ("call_block_sim_select".equals(key)) {
                // The new selection is passed in first, with true for calls, because the two
                // writes that follow store callRejectSim1 and callRejectSim2 as they are after
                // this call.
                settingFragment.setRejectSimSelection(value.toString(), true);
                BlockSettingsReader.putSetting(settingFragment.getActivity().getContentResolver(), "in_call_reject_sim1", settingFragment.callRejectSim1);
                BlockSettingsReader.putSetting(settingFragment.getActivity().getContentResolver(), "in_call_reject_sim2", settingFragment.callRejectSim2);
            } else {
                // false selects the SMS side, so the writes that follow store the SMS SIM fields.
                settingFragment.setRejectSimSelection(value.toString(), false);
                BlockSettingsReader.putSetting(settingFragment.getActivity().getContentResolver(), "in_sms_reject_sim1", settingFragment.smsRejectSim1);
                BlockSettingsReader.putSetting(settingFragment.getActivity().getContentResolver(), "in_sms_reject_sim2", settingFragment.smsRejectSim2);
            }
            // Settings are applied before the view refresh, so the refresh sees the updated state.
            settingFragment.applySettings();
            settingFragment.refreshSettingsView();
            return true;
        } else if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            listPreference.setValue((String) value);
            // The firewall state is read before the change is applied so the check further down
            // can tell whether this edit turned it on or off.
            boolean wasEnabled = this.settingFragment.isFirewallEnabled(resolver);
            // Other list keys still get setValue above, but they are not copied into the reader or
            // written through putSetting.
            if ("in_block_call_list".equals(key) ||
                "in_block_sms_list".equals(key) ||
                "reject_voice".equals(key)) {
                if ("in_block_call_list".equals(key)) {
                    this.settingFragment.setCallBlockList((String) value);
                } else if ("in_block_sms_list".equals(key)) {
                    this.settingFragment.setSmsBlockList((String) value);
                } else if ("reject_voice".equals(key)) {
                    this.settingFragment.setRejectVoice((String) value);
                    // getEntry is read after setValue, so the summary shows the label of the newly
                    // chosen entry.
                    listPreference.setSummary(listPreference.getEntry());
                }
                BlockSettingsReader.putSetting(settingFragment.getActivity().getContentResolver(), key, (String)value);
            }
            // If the edit switched the firewall in either direction, the service is stopped with
            // an intent carrying the STOP action.
            if (wasEnabled != this.settingFragment.isFirewallEnabled(resolver)) {
                Intent stopServiceIntent = new Intent("com.mivaro.phonesecurity.firewall.action.STOP");
                settingFragment.getActivity().stopService(stopServiceIntent);
            }
            settingFragment.refreshSettingsView();
            return true;
        }
        // Preference types other than the three handled above reject the change.
        return false;
    }
}
