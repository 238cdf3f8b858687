/*
 * Runs the name-list query in the background and, when it completes, hands the cursor to the
 * owner's listAdapter, ending the adapter's hide-when-empty phase so real emptiness can show.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

final class QueryHandler extends AsyncQueryHandler {
    private final WeakReference<FireWallTab> tabRef;
    
    final BlackWhiteTabFragment owner;

    /**
     * The context must be a FireWallTab, since the constructor casts it.
     */
    public QueryHandler(BlackWhiteTabFragment owner, Context context) {
        super(context.getContentResolver());
        this.owner = owner;
        // Keep a weak reference to the FireWallTab so a finished activity
        // is not updated when the query completes in onQueryComplete().
        tabRef = new WeakReference<FireWallTab>((FireWallTab) context);
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        FireWallTab tab = tabRef.get();
        // With the activity gone or finishing, no adapter takes the cursor, so it is closed here.
        if (tab == null || tab.isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
		NumberListAdapter listAdapter = owner.listAdapter;
        
        listAdapter.setHideWhenEmpty(false);
        
        // changeCursor swaps in the new cursor and closes the previous one.
        listAdapter.changeCursor(cursor);
    }
}
