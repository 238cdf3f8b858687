/*
 * Confirms the delete dialog on the UI thread. It removes the block records matched by the
 * fragment's deleteWhere clause, closes dialog 1 (which also leaves selection mode) and asks the
 * fragment's handler to reload the list.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final SmsLogThreadsFragment fragment;

    DeleteConfirmListener(SmsLogThreadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FirewallUtils.deleteBlockRecords(fragment.resolver,
                fragment.deleteWhere);
        fragment.dismissDialog(1);
        fragment.handler.sendEmptyMessage(0);
    }
}
