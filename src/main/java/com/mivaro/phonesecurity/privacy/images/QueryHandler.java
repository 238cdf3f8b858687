/*
 * Runs the image query off the main thread and hands the resulting cursor to the activity's
 * adapter. The activity is held weakly, so a pending query does not keep a finished activity
 * alive.
 */
package com.mivaro.phonesecurity.privacy.images;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

final class QueryHandler extends AsyncQueryHandler {
    private final WeakReference activityRef;

    public QueryHandler(Context context) {
        super(context.getContentResolver());
        // The cast requires a PrivacyImageActivity; any other context throws ClassCastException.
        activityRef = new WeakReference((PrivacyImageActivity) context);
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        PrivacyImageActivity activity = (PrivacyImageActivity) activityRef.get();
        if (activity == null || activity.isFinishing()) {
            // No adapter takes this cursor, so it is closed here.
            if (cursor != null) cursor.close();
            return;
        }

        activity.imageAdapter.setForceNonEmpty(false);
        activity.imageAdapter.changeCursor(cursor);
    }
}
