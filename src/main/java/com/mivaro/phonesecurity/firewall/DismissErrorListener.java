/*
 * OK-button handler of the notice shown when a number to add has no network portion; it only
 * closes that notice.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;

final class DismissErrorListener implements android.content.DialogInterface.OnClickListener {

     final LogItemDialog owner;

     DismissErrorListener(LogItemDialog owner) {
          this.owner = owner;
     }

     @Override
     public final void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
     }
}
