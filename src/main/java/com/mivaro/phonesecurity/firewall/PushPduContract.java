package com.mivaro.phonesecurity.firewall;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 短信PDU列表契约类
 */
public final class PushPduContract implements BaseColumns
{
    /** 短信PDU列表 */
    public static final Uri PUSHPDU_URI    = Uri.parse("content://com.mivaro.phonesecurity.firewall.provider/pushpdu");
}
