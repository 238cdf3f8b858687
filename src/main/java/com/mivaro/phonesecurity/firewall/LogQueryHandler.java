/*
 * Receives the asynchronous log query result and gives the cursor to the activity's adapter, or
 * closes the cursor when the activity is gone or finishing.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

import com.mivaro.phonesecurity.device.SystemUtils;

final class LogQueryHandler extends AsyncQueryHandler {

     final LogListActivity activity;
     private final WeakReference activityRef;

     public LogQueryHandler(LogListActivity activity, Context context) {
          super(context.getContentResolver());
          this.activity = activity;
          // The context must be the LogListActivity itself, or this cast throws.
          this.activityRef = new WeakReference<>((LogListActivity) context);
     }

     @Override
     protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
          LogListActivity owner = (LogListActivity) this.activityRef.get();
          if (owner != null && !owner.isFinishing()) {
               SystemUtils.logDebug("onQueryComplete");
               LogListAdapter adapter = owner.logAdapter;
               // This is cleared before changeCursor so that an empty result now counts as empty
               // and the adapter's notify overrides finish the activity.
               adapter.setHideWhenEmpty(false);
               adapter.changeCursor(cursor);
          } else if (cursor != null) {
               cursor.close();
          }
     }
}
