/*
 * Runs AutostartManager.isAutostartEnabled off the main thread and reports the answer to the
 * activity's handler as message 12, with arg1 set to 1 for enabled and 0 otherwise.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.os.Message;

import com.mivaro.phonesecurity.phoneclear.controller.AutostartManager;

/**
 * 检查自启动管理是否可用
 * 
 * 异步线程
 * 
 */
final class AutostartCheckThread extends Thread {
    final APPAutostartActivity activity;

    AutostartCheckThread(APPAutostartActivity autostartAppListActivity) {
        this.activity = autostartAppListActivity;
    }

    @Override
    public final void run() {
        boolean flag = false;
        // Any exception is swallowed and leaves flag false, so a failed check reports 0 instead of
        // sending nothing.
        try {
            flag = AutostartManager.isAutostartEnabled(activity);
        } catch (Exception e) {
        }
        Message m = Message.obtain();
        if (flag) { // 已经启动
            m.arg1 = 1;
        } else {
            m.arg1 = 0;
        }
        m.what = 12;
        activity.handler.sendMessage(m);
    }
}
