/*
 * Marks the log threads of one number as read by writing read_status 2 to every row matched by
 * FirewallUtils.logWhereClause for the fragment's log type. The fragment runs it on a new thread
 * when a row with read_status 1 is opened.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentValues;

final class MarkReadRunnable implements Runnable {
    final SmsLogThreadsFragment fragment;
    private final String number;

    MarkReadRunnable(SmsLogThreadsFragment fragment, String number) {
        this.fragment = fragment;
        this.number = number;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
        values.put("read_status", Integer.valueOf(2));
        fragment.resolver.update(LogThreadContract.LOGTHREADS_URI, values,
                FirewallUtils.logWhereClause(fragment.logType, number), null);
    }
}
