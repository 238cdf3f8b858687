/*
 * Reloads the activity's list on each package added, changed or removed broadcast: it builds a new
 * adapter over freshly loaded non-system apps, sets it on the list and reapplies the saved scroll
 * position; it runs only while registered, between onResume and onPause.
 */
package com.mivaro.phonesecurity.permission.adcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听应用列表删除、添加广播
 *
 */
final class PackageChangeReceiver extends BroadcastReceiver {

    final NotificationSettingActivity activity;

    /**
     * Instantiates a new package change receiver.
     *
     * @param notificationSettingActivity the activity whose list is refreshed
     */
    PackageChangeReceiver(NotificationSettingActivity notificationSettingActivity) {
        this.activity = notificationSettingActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    	activity.adapter = new NotificationSettingAdapter(activity.context,
				InstalledAppLoader.getNonSystemApps(activity.context), activity.notificationManager);
		activity.listView.setAdapter(activity.adapter);
		activity.listView.setSelection(activity.firstVisiblePosition);
      
    }

   

}
