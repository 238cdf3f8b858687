/*
 * OK-button handler of the notice shown when addToList finds the entry already in the list; it
 * only closes that notice.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;

final class DismissDuplicateListener implements android.content.DialogInterface.OnClickListener {

     final LogItemDialog owner;

     DismissDuplicateListener(LogItemDialog owner) {
          this.owner = owner;
     }

     @Override
     public final void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
     }
}
