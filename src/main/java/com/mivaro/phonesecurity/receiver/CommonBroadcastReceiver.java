/*
 * Dispatches system and app broadcasts by action. A date change or DATE_CHANGE_ALARM updates daily
 * data usage, and shutdown or reboot rolls usage over. Two app actions either open the firewall
 * screen or start phone cleaning. Unmatched actions do nothing.
 */
package com.mivaro.phonesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.phonesecurity.datausage.DataUsageUtils;
import com.mivaro.phonesecurity.firewall.FireWallTab;
import com.mivaro.phonesecurity.phoneclear.controller.PhoneClearManager;

public class CommonBroadcastReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
			DataUsageUtils.updateDailyUsage(context, false);
		}
		else if(Intent.ACTION_SHUTDOWN.equals(intent.getAction()) 
				|| "android.intent.action.REBOOT".equals(intent.getAction())) {
			DataUsageUtils.rollOverUsage(context);
		}
		else if("DATE_CHANGE_ALARM".equals(intent.getAction())) {
			DataUsageUtils.updateDailyUsage(context, false);
		}
		else if("com.mivaro.phonesecurity.start.firewall".equals(intent.getAction())){
			// When the extra is absent, the value defaults to "firewall.setting".
			String type = (String) intent.getExtra("log_type", "firewall.setting");
			Intent i = new Intent(context, FireWallTab.class);
			// NEW_TASK is needed because the activity is started from a receiver Context rather
			// than an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The value is set both as the intent's type and as a "log_type" extra. An empty
			// value, which can only come from the sender, skips both.
			if(!TextUtils.isEmpty(type)){
				i.setType(type);
				i.putExtra("log_type", type);
			}
			context.startActivity(i);
		}
		else if("com.mivaro.phonesecurity.start.phoneclear".equals(intent.getAction())) {
			new PhoneClearManager().startClear(context);
		}
	}

}
