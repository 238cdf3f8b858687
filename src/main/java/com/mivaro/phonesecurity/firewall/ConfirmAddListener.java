/*
 * OK-button handler of the add-to-list confirmation; a click passes the owner to
 * LogItemDialog.addToList, which checks the limit and duplicates before inserting.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;

final class ConfirmAddListener implements android.content.DialogInterface.OnClickListener {

     final LogItemDialog owner;

     ConfirmAddListener(LogItemDialog owner) {
          this.owner = owner;
     }

     @Override
     public final void onClick(DialogInterface dialog, int which) {
          LogItemDialog.addToList(owner);
     }
}
