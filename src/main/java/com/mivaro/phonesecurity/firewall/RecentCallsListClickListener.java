/*
 * Handles the two bottom buttons of the recent-calls picker. Cancel behaves like back. OK shows
 * the unselected-number dialog when selectedNames is empty, and otherwise calls sendUpdateMessage
 * to return the selection.
 */
package com.mivaro.phonesecurity.firewall;

import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.customui.UnselectedNumberDialog;

/**
 * 通话记录选择页面底部按钮的点击事件
 **/

final class RecentCallsListClickListener implements View.OnClickListener {
    final RecentCallsListActivity activity;

    RecentCallsListClickListener(RecentCallsListActivity recentCallsList) {
        this.activity = recentCallsList;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_bottom_cancel:
                this.activity.onBackPressed();
                break;

            case R.id.btn_bottom_ok:

                // Returning here keeps the screen open, so the user can still pick numbers.
                if (this.activity.selectedNames.size() == 0) {
                    UnselectedNumberDialog
                            .showUnselectedNumberDialog(this.activity);
                    return;
                }

                RecentCallsListActivity.sendUpdateMessage(this.activity);

                break;

        }
    }
}
