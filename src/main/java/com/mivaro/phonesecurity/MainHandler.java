/*
 * Runs the main page's message loop on the handler's thread. MSG_REFRESH redraws the memory ring
 * and the last-clear texts, then reposts itself one second later. MSG_START_CLEAR pauses that loop
 * and launches a ClearThread. MSG_CLEAR_DONE shows a result toast and restarts the loop. Messages
 * with what 300 append their CacheInfo obj to the clear controller's cache list.
 */
package com.mivaro.phonesecurity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivaro.phonesecurity.phoneclear.controller.CacheInfo;
import com.mivaro.phonesecurity.phoneclear.controller.MemoryUtils;

final class MainHandler extends Handler {
    final MainPageController mainPage;

    MainHandler(MainPageController controller) {
        this.mainPage = controller;
    }

    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case MainPageController.MSG_REFRESH:
                // Available memory is divided by 1024 before it is compared with getTotalMemory,
                // so both must end up in the same unit for the ratio to hold.
                float availableMemory = MemoryUtils.getAvailableMemory(this.mainPage.activity) / 1024L;
                // Used share as a percent; e.g. available 1.5 over total 4 gives 100 * (1 - 0.375)
                // = 62.5, and the int cast below passes 62.
                float percent = 100 * (1.0f - availableMemory / MemoryUtils.getTotalMemory());
                this.mainPage.cpuProgress.setPercent((int) percent);
                int days = MemoryUtils.getDaysSinceLastClear(mainPage.activity);
                // A day count of zero or less leaves both texts unchanged, keeping whatever
                // startUpdates or MSG_CLEAR_DONE set.
                if (days > 0) {
                    // More than 7 days shows a fixed message; 1 to 7 days formats the count into
                    // phone_clear_info2.
                    if (days > 7) {
                        this.mainPage.rightFirstText.setText(R.string.phone_n_days_not_clear2);
                        this.mainPage.rightSecondText.setText(R.string.phone_clear_normal_prompt2);
                    } else {
                        String clearInfo = mainPage.activity.getResources().getString(R.string.phone_clear_info2, days);
                        this.mainPage.rightFirstText.setText(clearInfo);
                        this.mainPage.rightSecondText.setText(R.string.phone_clear_normal_prompt2);
                    }
                }
                // Any pending refresh is removed before the new one is queued, so at most one
                // stays scheduled even though startUpdates and MSG_CLEAR_DONE also send
                // MSG_REFRESH.
                this.mainPage.handler.removeMessages(MainPageController.MSG_REFRESH);
                this.mainPage.handler.sendEmptyMessageDelayed(MainPageController.MSG_REFRESH, 1000L);
                break;
            case MainPageController.MSG_START_CLEAR:
                // A tap is ignored while a clear is still running. The refresh stops during the
                // clear and resumes when MSG_CLEAR_DONE arrives.
                if (mainPage.clearThread == null || mainPage.clearThread.getState() == Thread.State.TERMINATED) {
                    this.mainPage.handler.removeMessages(MainPageController.MSG_REFRESH);
                    // The thread gets this handler so it can reach mainPage, its clear controller
                    // and its handler.
                    this.mainPage.clearThread = new ClearThread(this);
                    this.mainPage.clearThread.start();
                }
                break;
            case MainPageController.MSG_CLEAR_DONE:
                // Read only after ClearThread has posted done, so both values come from the
                // finished run.
                int num = mainPage.clearController.getKilledCount();
                int memSize = mainPage.clearController.getFreedMemory();
                String cleared;
                // No killed processes shows phone_state_well; otherwise the count and the freed
                // size, in short form, go into kill_processes_info.
                if (num == 0) {
                    cleared = mainPage.activity.getResources().getString(R.string.phone_state_well);
                } else {
                    cleared = mainPage.activity.getResources().getString(R.string.kill_processes_info, num, MemoryUtils.formatSizeShort(memSize));
                }

                Toast.makeText(mainPage.activity, cleared, Toast.LENGTH_SHORT).show();
                this.mainPage.rightFirstText.setText(R.string.cleared_just);
                this.mainPage.rightSecondText.setText(R.string.phone_clear_finish_prompt2);
                // Restarts the once-a-second refresh that MSG_START_CLEAR stopped.
                this.mainPage.handler.sendEmptyMessage(MainPageController.MSG_REFRESH);
                break;
            case 300:
                mainPage.clearController.getCacheList().add((CacheInfo) msg.obj);
                break;
        }
    }

}
