package com.mivaro.phonesecurity.findPhone;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DismissOnBackListener implements DialogInterface.OnKeyListener {
    final FindPhoneActivity activity;

    DismissOnBackListener(final FindPhoneActivity act) {
        activity = act;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FindPhoneActivity.setDialogDismissible(activity.smsSetDialog, true);
            activity.smsSetDialog.dismiss();

            activity.dismissWaitingDialog();
        }
        return false;
    }
}
