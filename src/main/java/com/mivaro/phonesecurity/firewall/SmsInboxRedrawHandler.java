/*
 * Runs adapter work on the thread that created it: message 1 rebinds rows with
 * notifyDataSetChanged after lookups, message 2 starts the lookup thread, and any other code is
 * ignored.
 */
package com.mivaro.phonesecurity.firewall;

import android.os.Handler;
import android.os.Message;

import com.mivaro.phonesecurity.device.SystemUtils;

final class SmsInboxRedrawHandler extends Handler
{
    final SmsInboxAdapter adapter;

    SmsInboxRedrawHandler(SmsInboxAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final void handleMessage(Message msg)
    {
        SystemUtils.logDebug("SmsInboxListActivity", "msg.what = " + (msg.what != 1 ? "START_THREAD" : "REDRAW"));
        switch(msg.what)
        { 
        default:
            break;
        case 1: 
            SystemUtils.logDebug("SmsInboxListActivity", "REDRAW");
            adapter.notifyDataSetChanged();
            break;

        case 2:
            adapter.startRequestProcessing();
            break;
        }
    }
}
