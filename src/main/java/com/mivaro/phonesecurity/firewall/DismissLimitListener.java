/*
 * OK-button handler of the notice shown when the target list already holds 1000 or more rows; it
 * only closes that notice.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;

final class DismissLimitListener implements android.content.DialogInterface.OnClickListener {

     final LogItemDialog owner;

     DismissLimitListener(LogItemDialog owner) {
          this.owner = owner;
     }

     @Override
     public final void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
     }
}
