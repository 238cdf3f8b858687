/*
 * After boot completes, restores the app's background work in order: it refreshes the notification
 * and schedules the daily data-usage alarm. It starts the firewall service only when blocking is
 * enabled. It then starts the SMS callback and privacy services through implicit action intents.
 * Any other action is ignored.
 */
package com.mivaro.phonesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.datausage.DataUsageUtils;
import com.mivaro.phonesecurity.firewall.FirewallUtils;
import com.mivaro.phonesecurity.tools.NotificationHelper;

public class BootCompletedReceiver extends BroadcastReceiver {

	private int startCount = 0;
	
	private static boolean sBootHandled = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			NotificationHelper.updateNotification(context, 0, 0);
			DataUsageUtils.scheduleDailyAlarm(context);
			if(FirewallUtils.isBlockingEnabled(context)) {
				// Started by action string, so the service must declare this action in its intent
				// filter.
				Intent i = new Intent("com.mivaro.phonesecurity.firewall.action.START");
				context.startService(i);
			}
			Intent sms_intent = new Intent("com.mivaro.phonesecurity.SMS_CALLBACK_SERVICE");
			context.startService(sms_intent);
			startPrivacyMode(context);
		}
	}
	
	/**
	 * Starts the privacy service by action string, the last step of the boot sequence.
	 */
	private void startPrivacyMode(Context context){
		Intent mIntent = new Intent("com.mivaro.phonesecurity.privacy.action.START");
		context.startService(mIntent);
	}


}
