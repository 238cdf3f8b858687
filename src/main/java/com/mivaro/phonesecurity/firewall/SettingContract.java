/*
 * Holds setting mode names, action names and default numbers as string arrays, plus the
 * settinglist content URI. That URI has the same value as NameSettingContract.SETTINGLIST_URI.
 */
package com.mivaro.phonesecurity.firewall;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 设置列表契约类
 */
public final class SettingContract implements BaseColumns
{
    /** 默认值 */
    public static final String[] REJECT_MODES  = {"reject_no_pim", "reject_all"};
    public static final String[] IN_CALL_MODES = {"in_call_blacklist", "in_call_whitelist", "in_call_pimlist", "in_call_rejectall"};
    public static final String[] IN_SMS_MODES  = {"in_sms_blacklist", "in_sms_whitelist", "in_sms_pimlist", "in_sms_rejectall"};
    public static final String[] ACTIONS       = {"busy", "empty_num", "shut_down", "stop_server"};
    /**
     * Holds four entries, as ACTIONS, IN_CALL_MODES and IN_SMS_MODES do, while REJECT_MODES holds
     * two.
     */
    public static final String[] DEFAULT_NUMBERS = {"", "13000000001", "13000000002", "13000000003"};
    /** 设置列表 */
    public static final Uri SETTINGLIST_URI = Uri.parse("content://com.mivaro.phonesecurity.firewall.provider/settinglist");
}
