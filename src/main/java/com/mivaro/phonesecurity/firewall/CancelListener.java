/*
 * Cancel-button handler of the add-to-list confirmation; a click only closes the dialog and leaves
 * the list unchanged.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;

final class CancelListener implements android.content.DialogInterface.OnClickListener {

     final LogItemDialog owner;

     CancelListener(LogItemDialog owner) {
          this.owner = owner;
     }

     @Override
     public final void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
     }
}
