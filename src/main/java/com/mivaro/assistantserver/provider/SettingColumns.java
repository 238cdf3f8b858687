package com.mivaro.assistantserver.provider;

import android.net.Uri;

/**
 * Table "setting" of the assistant settings provider; columns _id,name,value.
 */
public final class SettingColumns {
    public static final Uri contentUri = Uri.parse("content://" + AssistantProvider.AUTHORITY + "/setting");
}
