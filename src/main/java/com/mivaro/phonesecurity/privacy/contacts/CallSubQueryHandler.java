/*
 * Runs asynchronous content-resolver queries for CallSubActivity and, on completion, swaps the
 * resulting cursor into the activity's adapter. If the activity held by the weak reference is gone
 * or finishing, the cursor is closed instead, so it is not left open.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

final class CallSubQueryHandler extends AsyncQueryHandler {


    private final WeakReference activityRef;
    final CallSubActivity activity;

    public CallSubQueryHandler(CallSubActivity activity, Context cntx) {
        super(cntx.getContentResolver());
        this.activity = activity;
        activityRef = new WeakReference((CallSubActivity) cntx);
    }


    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        CallSubActivity theActivity = (CallSubActivity) activityRef.get();
        if (theActivity != null && !theActivity.isFinishing()) {
            activity.adapter.changeCursor(cursor);
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
