package com.mivaro.phonesecurity.firewall;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.preference.SNTwoStatePreference;

import java.util.Arrays;

/**
 * 防火墙设置界面，同时提供设置表（settinglist，name/value）的读写
 */
public class BlockSettingsReader extends PreferenceFragment {

    private static final String[] SWITCH_KEYS = {"inblock_call_on", "inblock_sms_on", "call_log_on", "sms_log_on",
            "notification_on"};
    private static final String[] LIST_KEYS = {"in_block_call_list", "in_block_sms_list", "reject_voice"};

    String callBlockOn;
    String smsBlockOn;
    String callRejectSim1;
    String callRejectSim2;
    String smsRejectSim1;
    String smsRejectSim2;
    private String callBlockList;
    private String smsBlockList;
    private String rejectVoice;
    private String callLogOn;
    private String smsLogOn;
    private String notificationOn;
    /** set by reloadSettings when a stored value differs from the one shown */
    boolean settingsChanged;

    private final Preference.OnPreferenceChangeListener changeListener = new FirewallPrefChangeListener(this);
    private final BroadcastReceiver settingsReceiver = new FirewallReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.firewall_setting);
        for (String key : SWITCH_KEYS) {
            findPreference(key).setOnPreferenceChangeListener(changeListener);
        }
        for (String key : LIST_KEYS) {
            findPreference(key).setOnPreferenceChangeListener(changeListener);
        }
        // The per-SIM choices are offered only on a dual-SIM phone.
        boolean dualSim = SimCardManager.detectSimMode(getActivity());
        for (String key : new String[] {"call_block_sim_select", "sms_block_sim_select"}) {
            Preference preference = findPreference(key);
            if (dualSim) {
                preference.setOnPreferenceChangeListener(changeListener);
            } else {
                ((PreferenceCategory) findPreference(key.startsWith("call") ? "call_block" : "sms_block"))
                        .removePreference(preference);
            }
        }
        reloadSettings();
        showSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The firewall service sends this whenever the stored settings change.
        getActivity().registerReceiver(settingsReceiver,
                new IntentFilter("com.mivaro.phonesecurity.firewall.smsblock_update"));
        refreshSettingsView();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(settingsReceiver);
        super.onPause();
    }

    private String[] shownSettings() {
        return new String[] {callBlockOn, smsBlockOn, callRejectSim1, callRejectSim2, smsRejectSim1, smsRejectSim2,
                callBlockList, smsBlockList, rejectVoice, callLogOn, smsLogOn, notificationOn};
    }

    /** Reads every setting from the store; settingsChanged tells whether any value is new. */
    void reloadSettings() {
        ContentResolver resolver = getActivity().getContentResolver();
        String[] old = shownSettings();
        callBlockOn = getSetting(resolver, "inblock_call_on");
        smsBlockOn = getSetting(resolver, "inblock_sms_on");
        callRejectSim1 = getSetting(resolver, "in_call_reject_sim1");
        callRejectSim2 = getSetting(resolver, "in_call_reject_sim2");
        smsRejectSim1 = getSetting(resolver, "in_sms_reject_sim1");
        smsRejectSim2 = getSetting(resolver, "in_sms_reject_sim2");
        callBlockList = getSetting(resolver, "in_block_call_list");
        smsBlockList = getSetting(resolver, "in_block_sms_list");
        rejectVoice = getSetting(resolver, "reject_voice");
        callLogOn = getSetting(resolver, "call_log_on");
        smsLogOn = getSetting(resolver, "sms_log_on");
        notificationOn = getSetting(resolver, "notification_on");
        settingsChanged = !Arrays.equals(old, shownSettings());
    }

    /** Shows the settings and starts the firewall service when blocking is on, or stops it. */
    void applySettings() {
        showSettings();
        Context context = getActivity();
        if (isFirewallEnabled(context.getContentResolver())) {
            context.startService(new Intent("com.mivaro.phonesecurity.firewall.action.START"));
        } else {
            context.stopService(new Intent("com.mivaro.phonesecurity.firewall.action.STOP"));
        }
    }

    void refreshSettingsView() {
        reloadSettings();
        applySettings();
    }

    private void showSettings() {
        String[] switches = {callBlockOn, smsBlockOn, callLogOn, smsLogOn, notificationOn};
        for (int i = 0; i < SWITCH_KEYS.length; i++) {
            boolean on = Boolean.valueOf(switches[i]);
            SNTwoStatePreference preference = (SNTwoStatePreference) findPreference(SWITCH_KEYS[i]);
            preference.setChecked(on);
            preference.setSummary(on ? R.string.block_has_opend : R.string.block_has_closed);
        }
        String[] lists = {callBlockList, smsBlockList, rejectVoice};
        for (int i = 0; i < LIST_KEYS.length; i++) {
            ListPreference preference = (ListPreference) findPreference(LIST_KEYS[i]);
            preference.setValue(lists[i]);
            preference.setSummary(preference.getEntry());
        }
        showSimSelection("call_block_sim_select", callRejectSim1, callRejectSim2);
        showSimSelection("sms_block_sim_select", smsRejectSim1, smsRejectSim2);
    }

    private void showSimSelection(String key, String sim1, String sim2) {
        Preference preference = findPreference(key);
        if (preference != null) {
            String[] names = getResources().getStringArray(R.array.block_sim_entries);
            String summary = Boolean.valueOf(sim1) ? names[0] : "";
            if (Boolean.valueOf(sim2)) {
                summary = summary.length() > 0 ? summary + ", " + names[1] : names[1];
            }
            preference.setSummary(summary);
        }
    }

    /** value lists the chosen SIM entry values, e.g. "[sim1, sim2]". */
    void setRejectSimSelection(String value, boolean isCall) {
        String[] values = getResources().getStringArray(R.array.block_sim_value);
        String sim1 = String.valueOf(value.contains(values[0]));
        String sim2 = String.valueOf(value.contains(values[1]));
        if (isCall) {
            callRejectSim1 = sim1;
            callRejectSim2 = sim2;
        } else {
            smsRejectSim1 = sim1;
            smsRejectSim2 = sim2;
        }
    }

    boolean isFirewallEnabled(ContentResolver resolver) {
        return "true".equals(getSetting(resolver, "inblock_call_on")) || "true".equals(getSetting(resolver, "inblock_sms_on"));
    }

    void setCallBlockList(String value) {
        callBlockList = value;
    }

    void setSmsBlockList(String value) {
        smsBlockList = value;
    }

    void setRejectVoice(String value) {
        rejectVoice = value;
    }

    /**
     * 设置项的默认值，设置表中没有该项时使用
     */
    public static String getDefaultValue(String name) {
        if ("in_block_call_list".equals(name)) {
            return SettingContract.IN_CALL_MODES[0];
        } else if ("in_block_sms_list".equals(name)) {
            return SettingContract.IN_SMS_MODES[0];
        } else if ("keyword_block_type".equals(name)) {
            return SettingContract.REJECT_MODES[0];
        } else if ("reject_voice".equals(name)) {
            return SettingContract.ACTIONS[0];
        } else if ("inblock_call_on".equals(name) || "inblock_sms_on".equals(name)) {
            return "false";
        } else if (name != null && (name.startsWith("in_call_reject_sim") || name.startsWith("in_sms_reject_sim")
                || name.endsWith("_log_on") || "notification_on".equals(name))) {
            return "true";
        }
        return null;
    }

    public static String getSetting(ContentResolver resolver, String name) {
        Cursor cursor = resolver.query(SettingContract.SETTINGLIST_URI, new String[] {"value"}, "name=?",
                new String[] {name}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return getDefaultValue(name);
    }

    public static String getString(ContentResolver resolver, String name) {
        return getSetting(resolver, name);
    }

    public static String readSetting(ContentResolver resolver, String name) {
        return getSetting(resolver, name);
    }

    public static void putSetting(ContentResolver resolver, String name, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        if (resolver.update(SettingContract.SETTINGLIST_URI, values, "name=?", new String[] {name}) == 0) {
            values.put("name", name);
            resolver.insert(SettingContract.SETTINGLIST_URI, values);
        }
    }

    public static void notifySettingsChanged(Context context) {
        context.getContentResolver().notifyChange(SettingContract.SETTINGLIST_URI, null);
    }
}
