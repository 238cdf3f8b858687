/*
 * Runs message queries off the main thread and hands the result to the activity's adapter. A weak
 * reference checks that the screen still exists and is not finishing; if it is gone, the new
 * cursor is closed instead.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

final class MessageQueryHandler extends AsyncQueryHandler {
	final MessageSubActivity activity;
	private final WeakReference activityRef;

    public MessageQueryHandler(final MessageSubActivity activity, final Context context) {
    	super(context.getContentResolver());
    	this.activity = activity;
    	// The context must itself be a MessageSubActivity, or this cast throws ClassCastException.
    	activityRef = new WeakReference((MessageSubActivity) context);
    }

    @Override
    protected final void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
        final MessageSubActivity callingActivity = (MessageSubActivity) activityRef.get();
        if (callingActivity != null && !callingActivity.isFinishing()) {
            final MessageCursorAdapter adapter = activity.adapter;
            // changeCursor closes the adapter's previous cursor, so only the newest result stays
            // open.
            adapter.changeCursor(cursor);
        } else if (cursor != null) {
            cursor.close();
        }
    }
}
