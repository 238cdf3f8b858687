package com.mivaro.assistantserver.provider;

import android.net.Uri;

/**
 * Table "op_record" of the assistant settings provider; columns _id,operateId,cmd,operateTime.
 */
public final class OpRecordColumns {
    public static final Uri contentUri = Uri.parse("content://" + AssistantProvider.AUTHORITY + "/op_record");
}
