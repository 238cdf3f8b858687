package com.mivaro.assistantserver.provider;

import android.net.Uri;

/**
 * Table "white_imsi" of the assistant settings provider; columns _id,imsi,phone_num,sp_name.
 */
public final class WhiteImsiColumns {
    public static final Uri contentUri = Uri.parse("content://" + AssistantProvider.AUTHORITY + "/white_imsi");
}
