package com.mivaro.phonesecurity.firewall;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceFragment;

/**
 * 防火墙设置界面，同时提供设置表（settinglist，name/value）的读写
 */
public class BlockSettingsReader extends PreferenceFragment {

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
