/*
 * Receives the result of the asynchronous contacts query and gives the cursor to the activity's
 * adapter, clearing its loading flag first. The activity is held weakly. If it is gone or
 * finishing, the cursor is closed instead of being left open.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

/**
 * Query handler to get all contacts number.
 */
final class ContactsQueryHandler extends AsyncQueryHandler {
	private final WeakReference activityRef;

	public ContactsQueryHandler(Context context) {
		super(context.getContentResolver());
		// The context must be a ContactsListActivity, or this cast throws.
		activityRef = new WeakReference<>((ContactsListActivity) context);
	}

	@Override
	protected final void onQueryComplete(int token, Object cookie,
										 Cursor cursor) {
		ContactsListActivity activity =
				(ContactsListActivity) activityRef.get();
		if (activity != null && !activity.isFinishing()) {
			ContactsCursorAdapter adapter = activity.adapter;
			adapter.loading = false;
			adapter.changeCursor(cursor);
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
