/*
 * Flips the enabled state of every autostart entry of one package on a background thread. It then
 * reports the new state to the activity's handler as message 14, with the row holder attached. The
 * method depends on privilege: a system UID uses the controller's setItemEnabled, and a supported
 * device uses AutostartManager.setComponentEnabled for each component. In any other case only a
 * repeating timer is started on the activity.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.content.pm.ResolveInfo;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.phonesecurity.phoneclear.controller.AutostartItem;
import com.mivaro.phonesecurity.phoneclear.controller.AutostartManager;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 开启后改变状态
 *
 */
final class AutostartToggleThread extends Thread {
    final APPAutostartActivity activity;

    public AutostartHolder holder;
    public int position;

    public AutostartToggleThread(APPAutostartActivity activity, AutostartHolder holder, int position) {
        this.activity = activity;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void run() {
        if (activity.autostartController == null) { // 不存在，return
            return;
        }
        // The position resolves the package through the same list the adapter used when it bound
        // the row.
        String packageName = (String) activity.autostartList.get(position);
        if (!TextUtils.isEmpty(packageName)) {
            boolean isSystemUid = SystemUtils.isSystemUid(activity.context);
            boolean isSupported = AutostartManager.isSupported();
            ArrayList items = (ArrayList) activity.autostartMap.get(packageName);
            // ok is the state before the change, and every entry is set to its opposite; for an
            // enabled package (ok true), each entry is set to false.
            boolean ok = activity.autostartController.isItemEnabled(items);
            if (isSystemUid || isSupported) {
                for (int i = 0; i < items.size(); i++) {
                    AutostartItem item = (AutostartItem) items.get(i);
                    ResolveInfo resolveInfo = item.getResolveInfo();
                    // When both conditions hold, the system UID path is used.
                    if (isSystemUid) { // 系统权限：相反操作
                        activity.autostartController.setItemEnabled(item, !ok);
                    } else if (isSupported) {
                        AutostartManager autostartManager = activity.autostartController;
                        AutostartManager.setComponentEnabled(resolveInfo.activityInfo.packageName,
                                resolveInfo.activityInfo.name, !ok);
                    }
                }
            } else { // 用户权限
                // Any previous timer is cancelled first so that only one animation timer runs, and
                // animStep restarts at 0.
                if (activity.animTimer != null) {
                    activity.animTimer.cancel();
                    activity.animTimer = null;
                }
                activity.animStep = 0;
                // A daemon timer, so it does not keep the process alive; the task first fires
                // after 100 ms and then every 150 ms.
                activity.animTimer = new Timer(true);
                activity.animTimer.schedule(new DelayedMessageTask(this), 100L, 150L);
            }
            // The state is read again after the change, so arg1 reports what the controller now
            // sees, not the intended value. In the timer branch nothing was changed, so it reports
            // the old state.
            boolean b = activity.autostartController.isItemEnabled(items);
            Message m = Message.obtain();
            m.obj = holder;
            if (b) {
                m.arg1 = 1;
            } else {
                m.arg1 = 0;
            }
            m.what = 14;
            activity.handler.sendMessage(m);
        }
    }
}
