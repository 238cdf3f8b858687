/*
 * Delivers the asynchronous SMS-log query result to the fragment's adapter, calling
 * setHideWhenEmpty(false) before changeCursor. If the activity is null or finishing, the cursor is
 * closed instead, because no adapter takes it.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.database.Cursor;

/**
 * 短信日志查询完成后的处理
 **/
final class SmsLogThreadsQueryHandler extends AsyncQueryHandler {


    final SmsLogThreadsFragment fragment;

    private final Activity activity;

    public SmsLogThreadsQueryHandler(
            SmsLogThreadsFragment smsLogThreadsFragment, Activity activity) {
        super(activity.getContentResolver());
        this.fragment = smsLogThreadsFragment;
        this.activity = activity;
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie,
            Cursor cursor) {
        // 页面已关闭时直接释放游标
        if (activity == null || activity.isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // fragment.logAdapter must be set before any query completes, or this call fails.
            SmsLogThreadsAdapter adapter = fragment.logAdapter;
            adapter.setHideWhenEmpty(false);
            adapter.changeCursor(cursor);
        }
    }
}
