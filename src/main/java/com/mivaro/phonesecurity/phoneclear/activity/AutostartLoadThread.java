/*
 * Loads the autostart map from the controller in the background and stores it on the activity. It
 * then passes the map's package keys to APPAutostartActivity.fillAutostartList and sends message
 * 11 so the UI thread can refresh.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.content.pm.PackageManager;
import android.os.Message;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载自启动应用信息
 * 
 * 异步线程
 * 
 */
final class AutostartLoadThread extends Thread {
    final APPAutostartActivity activity;

    AutostartLoadThread(APPAutostartActivity autostartAppListActivity) {
        this.activity = autostartAppListActivity;
    }

    @Override
    public final void run() {
        List tList = new ArrayList();
        try {
            // The map is assigned before message 11 is sent, so code that reads it after that
            // message sees the loaded data.
            activity.autostartMap = activity.autostartController.getAutostartMap();
            tList.addAll(activity.autostartMap.keySet());
            APPAutostartActivity.fillAutostartList(activity, tList);
            for (String s : (List<String>) activity.autostartList) {
                // indexOf returns the first match, so a duplicated name would log the earlier
                // position.
                SystemUtils.logDebug("robin, position = " + activity.autostartList.indexOf(s) + ", name = " + s);
            }
            Message msg = Message.obtain();
            msg.what = 11;
            activity.handler.sendMessage(msg);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
