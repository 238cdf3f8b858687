/*
 * On any message, returns the activity's selectedNames to the caller as the "numbers" string-list
 * extra with RESULT_OK, then finishes. When selectedNames is null, the message is ignored and the
 * screen stays open.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;

/**
 * 返回选中的号码并结束页面
 **/

final class RecentCallsListHandler extends Handler {
    final RecentCallsListActivity activity;

    RecentCallsListHandler(RecentCallsListActivity recentCallsList) {
        this.activity = recentCallsList;
    }

    @Override
    public final void handleMessage(Message msg) {

        if (this.activity.selectedNames != null) {
            SystemUtils.logDebug("RecentCallsList",
                    "numberList:" + this.activity.selectedNames.toString());
            Intent i = new Intent();
            // selectedNames must be an ArrayList at runtime, or this cast throws.
            i.putStringArrayListExtra("numbers",
                    (ArrayList)this.activity.selectedNames);

            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();

            super.handleMessage(msg);
        }
    }
}
