/*
 * Closes the activity's tipDialog whichever dialog button was pressed; the null check lets a click
 * arrive before tipDialog is assigned without failing.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;

final class ChangeSimCardDismissListener implements DialogInterface.OnClickListener {

    private final SNChangeSIMCardActivity activity;

    ChangeSimCardDismissListener(final SNChangeSIMCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (null != this.activity.tipDialog) {
            this.activity.tipDialog.dismiss();
        }
    }
}
