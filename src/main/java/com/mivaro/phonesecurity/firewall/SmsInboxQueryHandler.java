/*
 * Receives the result of the activity's asynchronous inbox query and gives the cursor to the
 * adapter, clearing its loading flag so isEmpty reflects the real row count.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

final class SmsInboxQueryHandler extends AsyncQueryHandler
{

    /**
     * A weak reference, so a pending query does not keep a finished activity alive.
     */
    private final WeakReference activityRef;

    public SmsInboxQueryHandler(Context context)
    {
        super(context.getContentResolver());
        activityRef = new WeakReference((SmsInboxListActivity)context);
    }

    protected final void onQueryComplete(int token, Object cookie, Cursor cursor)
    {
        SmsInboxListActivity activity = (SmsInboxListActivity)activityRef.get();
        // changeCursor closes the adapter's previous cursor. When the activity is gone or
        // finishing, no adapter takes the new cursor, so it is closed here instead.
        if(activity != null && !activity.isFinishing())
        {
            SmsInboxAdapter adapter = activity.adapter;
            adapter.setLoading(false);
            adapter.changeCursor(cursor);
        } else
        if(cursor != null)
        {
            cursor.close();
        }
    }
}
