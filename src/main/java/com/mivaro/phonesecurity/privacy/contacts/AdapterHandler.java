/*
 * Runs NameLookupAdapter work on the thread whose looper this handler uses. Message 2 starts the
 * lookup worker, message 1 refreshes the list, and any other code is ignored.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.os.Handler;
import android.os.Message;

final class AdapterHandler extends Handler
{

    AdapterHandler(NameLookupAdapter adapter)
    {
        owner = adapter;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        default:
            return;

        case 2: 
            owner.startWorker();
            return;

        case 1: 
            owner.notifyDataSetChanged();
            break;
        }
    }

    final NameLookupAdapter owner;
}
