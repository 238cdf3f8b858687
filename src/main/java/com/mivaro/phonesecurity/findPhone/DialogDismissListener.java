package com.mivaro.phonesecurity.findPhone;

import android.app.Dialog;
import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final FindPhoneActivity activity;
    Dialog dialog;

    public DialogDismissListener(final FindPhoneActivity act) {
        activity = act;
        dialog = null;
    }

    public DialogDismissListener(final FindPhoneActivity act, final Dialog d) {
        activity = act;
        dialog = d;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        } else {
            dialog.cancel();
        }
    }
}
