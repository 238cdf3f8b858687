/*
 * On any message, returns the activity's selected numbers to its caller as the string list extra
 * "numbers" with result code -1 (RESULT_OK), then finishes the activity.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;

final class SmsInboxResultHandler extends Handler
{
    final SmsInboxListActivity activity;

    SmsInboxResultHandler(SmsInboxListActivity activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        // While selectedNumbers is null, the message is dropped and the activity stays open.
        if(activity.selectedNumbers != null)
        {
            SystemUtils.logDebug("SmsInboxListActivity", "add numbers counts = " + activity.selectedNumbers.size());
            // The cast requires selectedNumbers to be an ArrayList at runtime.
            Intent reIntent = (new Intent()).putStringArrayListExtra("numbers", (ArrayList) activity.selectedNumbers);
            activity.setResult(-1, reIntent);
            activity.finish();
            super.handleMessage(msg);
        }
    }
}
