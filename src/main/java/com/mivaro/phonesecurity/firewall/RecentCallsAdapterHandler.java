/*
 * Runs adapter work on the handler's looper. Message 1, sent by the lookup worker when its queue
 * drains, refreshes the list. Message 2, sent delayed from onPreDraw, starts the worker. Other
 * codes are ignored.
 */
package com.mivaro.phonesecurity.firewall;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新通话记录列表并启动联系人查询线程
 * 
 * @see android.os.Handler
 */
final class RecentCallsAdapterHandler extends Handler {
    final RecentCallsAdapter adapter;

    RecentCallsAdapterHandler(RecentCallsAdapter recentCallsAdapter) {
        adapter = recentCallsAdapter;
    };

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                adapter.notifyDataSetChanged();
                break;
            case 2:
                adapter.startWorker();
                break;
        }
    }

}
