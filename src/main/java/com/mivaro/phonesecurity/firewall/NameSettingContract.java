/*
 * Holds content URIs for the namelist and settinglist tables. SETTINGLIST_URI has the same value
 * as the one in SettingContract.
 */
package com.mivaro.phonesecurity.firewall;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 名单和设置列表契约类
 */
public final class NameSettingContract implements BaseColumns
{
    public static final Uri NAMELIST_URI     = Uri.parse("content://com.mivaro.phonesecurity.firewall.provider/namelist");
    public static final Uri SETTINGLIST_URI  = Uri.parse("content://com.mivaro.phonesecurity.firewall.provider/settinglist");
}
