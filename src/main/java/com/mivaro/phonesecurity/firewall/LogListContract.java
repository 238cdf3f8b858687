/*
 * Holds three content URIs under the firewall provider authority: one for the loglist table and
 * two action paths, delete_log and insert_log. BaseColumns adds the _ID column name.
 */
package com.mivaro.phonesecurity.firewall;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 记录列表契约类
 */
public final class LogListContract implements BaseColumns
{
    public static final Uri  LOGLIST_URI        = Uri.parse("content://com.mivaro.phonesecurity.firewall.provider/loglist");
    public static final Uri DELETE_LOG_URI      = Uri.parse("content://com.mivaro.phonesecurity.firewall.provider/delete_log");
    public static final Uri  INSERT_LOG_URI     = Uri.parse("content://com.mivaro.phonesecurity.firewall.provider/insert_log");
}
