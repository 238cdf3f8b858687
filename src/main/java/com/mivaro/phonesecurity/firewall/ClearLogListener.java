/*
 * Dialog button handler that deletes the firewall log records matched by the activity's current
 * selection. It then marks everything read, refreshes the notification and closes the dialog.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;

import com.mivaro.phonesecurity.tools.NotificationHelper;

final class ClearLogListener implements android.content.DialogInterface.OnClickListener {

     final LogListActivity activity;

     ClearLogListener(LogListActivity activity) {
          this.activity = activity;
     }

     @Override
     public final void onClick(DialogInterface dialog, int which) {
          ContentResolver resolver = this.activity.contentResolver;
          String selection = this.activity.selection;
          int logType = this.activity.logType;
          String phoneNumber = this.activity.phoneNumber;
          // The selection is read from the activity at click time, so the filter stored there last
          // decides what is deleted.
          FirewallUtils.deleteLogRecords(resolver, selection);
          this.activity.markAllRead();
          Context context = this.activity.getApplicationContext();
          NotificationHelper.updateNotification(context, 1, 0);
          dialog.dismiss();
     }
}
