/*
 * Receives results of asynchronous queries on the keywords screen's resolver and hands each cursor
 * to that screen's adapter. If the screen is gone or finishing, the cursor is closed instead.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

final class KeywordsQueryHandler extends AsyncQueryHandler {

	/**
	 * A weak reference lets the screen be collected while a query is still pending.
	 */
	private final WeakReference activityRef;

	public KeywordsQueryHandler(Context context) {
		super(context.getContentResolver());
		// The context must be a FireWallSettingKeywords, or the cast throws ClassCastException.
		activityRef = new WeakReference((FireWallSettingKeywords) context);
	}

	@Override
	protected final void onQueryComplete(int i, Object obj, Cursor cursor) {
		FireWallSettingKeywords firewallsettingkeywords;
		firewallsettingkeywords = (FireWallSettingKeywords) activityRef.get();
		if (firewallsettingkeywords != null && !firewallsettingkeywords.isFinishing()) {
			firewallsettingkeywords.adapter.changeCursor(cursor);
		} else {
			// No adapter will take this cursor, so it is closed here.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
