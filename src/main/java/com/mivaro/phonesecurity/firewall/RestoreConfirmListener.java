/*
 * Confirms the restore dialog: closes dialog 2, which leaves selection mode, then runs
 * RestoreRunnable on a new thread so the restore work stays off the UI thread.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;

final class RestoreConfirmListener implements DialogInterface.OnClickListener {
    final SmsLogThreadsFragment fragment;

    RestoreConfirmListener(SmsLogThreadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.dismissDialog(2);
        new Thread(new RestoreRunnable(this)).start();
    }
}
