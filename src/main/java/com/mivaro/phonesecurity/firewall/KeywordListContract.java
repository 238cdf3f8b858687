/*
 * Holds the content URI whose last path segment matches the keywordlist table.
 */
package com.mivaro.phonesecurity.firewall;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 关键字列表契约类
 */
public final class KeywordListContract implements BaseColumns
{
    public static final Uri KEYWORDLIST_URI    = Uri.parse("content://com.mivaro.phonesecurity.firewall.provider/keywordlist");
}
