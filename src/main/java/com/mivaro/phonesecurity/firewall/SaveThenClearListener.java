/*
 * Dialog button handler that restores the log records picked by the activity's selection and then
 * deletes those same records. It then marks everything read, refreshes the notification as
 * ClearLogListener does, and closes the dialog.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;

import com.mivaro.phonesecurity.tools.NotificationHelper;

final class SaveThenClearListener implements android.content.DialogInterface.OnClickListener {

     final LogListActivity activity;

     SaveThenClearListener(LogListActivity activity) {
          this.activity = activity;
     }

     @Override
     public final void onClick(DialogInterface dialog, int which) {
          LogListActivity owner = this.activity;
          String restoreSelection = this.activity.selection;
          boolean simReady = this.activity.simReady;
          // The restore runs before the delete with the same selection, so the records still exist
          // when they are restored; the SIM-ready flag is passed on unchanged.
          FirewallUtils.restoreLogsSafely(owner, restoreSelection, simReady);
          ContentResolver resolver = this.activity.contentResolver;
          String selection = this.activity.selection;
          int logType = this.activity.logType;
          String phoneNumber = this.activity.phoneNumber;
          FirewallUtils.deleteLogRecords(resolver, selection);
          this.activity.markAllRead();
          Context context = this.activity.getApplicationContext();
          NotificationHelper.updateNotification(context, 1, 0);
          dialog.dismiss();
     }
}
