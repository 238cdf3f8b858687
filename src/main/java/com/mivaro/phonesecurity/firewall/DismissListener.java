/*
 * Dialog button handler for LogListActivity dialogs that simply dismisses the clicked dialog
 * without touching the activity's data.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;

final class DismissListener implements android.content.DialogInterface.OnClickListener {

     final LogListActivity activity;

     DismissListener(LogListActivity activity) {
          this.activity = activity;
     }

     @Override
     public final void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
     }
}
