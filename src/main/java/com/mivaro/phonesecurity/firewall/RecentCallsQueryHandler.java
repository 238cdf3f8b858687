/*
 * Receives the asynchronous call-log query result and hands its cursor to the activity's adapter.
 * The activity is held through a weak reference, so a pending query does not keep a closed screen
 * alive. If the activity is gone or finishing, the cursor is closed here, because no adapter takes
 * it.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

/**
 * 通话记录查询完成后的处理
 **/
final class RecentCallsQueryHandler extends AsyncQueryHandler {


    private final WeakReference activityRef;

    public RecentCallsQueryHandler(Context context) {
        super(context.getContentResolver());
        // context must be a RecentCallsListActivity, or this cast throws.
        this.activityRef = new WeakReference((RecentCallsListActivity)context);
    }

    /**
     * 查询结束
     */
    @Override
    protected final void onQueryComplete(int token, Object cookie,
            Cursor cursor) {
        RecentCallsListActivity activity =
                (RecentCallsListActivity)this.activityRef
                        .get();
        if ((activity == null) || activity.isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            RecentCallsAdapter adapter = activity.callLogAdapter;
            adapter.setEmptyEnabled(false);
            adapter.changeCursor(cursor);
        }
    }
}
