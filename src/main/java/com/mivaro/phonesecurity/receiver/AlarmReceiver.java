/*
 * Handles an alarm broadcast by either halting notification updates or refreshing the
 * notification, depending on the "operation" extra.
 */
package com.mivaro.phonesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.tools.NotificationHelper;

public class AlarmReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		
		String operation = intent.getStringExtra("operation");
		if("stop".equals(operation)) {
			NotificationHelper.stopUpdate();
		} 
		else {
			// Any value other than "stop", including a missing extra, falls through to a refresh.
			NotificationHelper.updateNotification(context, 1, 0);
		}
	}

}
