/*
 * Tracks the number-location service binding that the adapter's worker uses to fill in locations.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivaro.numberlocation.NumberLocationService;

final class SmsInboxServiceConnection implements ServiceConnection
{
    final SmsInboxListActivity activity;

    SmsInboxServiceConnection(SmsInboxListActivity activity)
    {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        activity.service = NumberLocationService.asInterface(service);
        if(activity.adapter != null)
        {
            // Cached entries looked up without the service have no location, so the cache is
            // cleared, loading is set again and the pre-draw hook is re-armed before requerying.
            // This way every row is looked up again with the service.
            activity.adapter.clearCache();
            activity.adapter.setLoading(true);
            activity.adapter.preDrawListener = null;
        }
        activity.startQuery();
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        // With the service gone, the worker skips location lookups.
        activity.service = null;
    }
}
