/*
 * Runs on the looper the adapter was built on and turns posted codes into calls on the adapter
 * there: 1 refreshes the list after background lookups, 2 starts the lookup worker.
 */
package com.mivaro.phonesecurity.firewall;

import android.os.Handler;
import android.os.Message;

final class ContactCacheHandler extends Handler
{
    @SuppressWarnings("rawtypes")
	final ContactCacheAdapter owner;
    
    @SuppressWarnings("rawtypes")
    ContactCacheHandler(ContactCacheAdapter owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        
        switch (msg.what)
        {
        case 1: // refresh the list
            owner.notifyDataSetChanged();
            break;
        case 2: // start the lookup worker
            owner.startWorker();
            break; 
        // Any other code is ignored.
        default:
            break;
        }
    }
}
