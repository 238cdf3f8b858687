/*
 * Reloads the log list whenever any message arrives, whatever it holds. It hides the cover view,
 * leaves selection mode by clearing the list choices and the adapter's check store and cache, then
 * restarts the query. Delete and restore send it message 0 when they finish.
 */
package com.mivaro.phonesecurity.firewall;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class RefreshHandler extends Handler {
    final SmsLogThreadsFragment fragment;

    RefreshHandler(SmsLogThreadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        fragment.coverView.setVisibility(View.GONE);
        if (fragment.logAdapter != null) {

            fragment.selectionMode = false;

            fragment.listView.clearChoices();
            fragment.logAdapter.store.clear();
            fragment.logAdapter.clearCache();

            fragment.logAdapter.setHideWhenEmpty(true);
            fragment.restartQuery();
            fragment.logAdapter.drawListener = null;

        }
    }
}
