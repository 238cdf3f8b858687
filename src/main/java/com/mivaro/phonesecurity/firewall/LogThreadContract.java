/*
 * Holds the content URI for the logthreads table and a separate delete_logthread path; BaseColumns
 * supplies the _ID column name.
 */
package com.mivaro.phonesecurity.firewall;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 记录分类列表契约类
 */
public final class LogThreadContract implements BaseColumns
{
    public static final Uri LOGTHREADS_URI = Uri.parse("content://com.mivaro.phonesecurity.firewall.provider/logthreads");
    public static final Uri DELETE_LOGTHREAD_URI = Uri.parse("content://com.mivaro.phonesecurity.firewall.provider/delete_logthread");
}
