package com.mivaro.phonesecurity.tools;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.mivaro.phonesecurity.EntryActivity;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.firewall.BlockSettingsReader;
import com.mivaro.phonesecurity.firewall.FirewallUtils;
import com.mivaro.phonesecurity.receiver.AlarmReceiver;

/**
 * The ongoing status notification with the counts of blocked SMS and calls not yet read, and the
 * hourly alarm (AlarmReceiver) that refreshes it. Types: 0 show at start, 1 refresh, 2 SMS blocked,
 * 3 call blocked, 4 data monitor switched (msgResId is its text), 5 remove. Nothing is shown while
 * the firewall setting notification_on is not "true".
 */
public final class NotificationHelper {

	private static final int NOTIFICATION_ID = 1;
	private static Context appContext;

	public static void updateNotification(Context context, int type, int msgResId) {
		appContext = context.getApplicationContext();
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (type == 5 || !"true".equals(BlockSettingsReader.getSetting(appContext.getContentResolver(), "notification_on"))) {
			manager.cancel(NOTIFICATION_ID);
			stopUpdate();
			return;
		}
		Notification.Builder builder = new Notification.Builder(appContext)
				.setSmallIcon(R.drawable.notification_icon)
				.setContentTitle(appContext.getText(R.string.app_name))
				.setContentText(appContext.getString(R.string.notification_blocked_counts,
						FirewallUtils.countUnreadSmsLogs(appContext), FirewallUtils.countUnreadCallLogs(appContext)))
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(appContext, 0, new Intent(appContext, EntryActivity.class),
						PendingIntent.FLAG_IMMUTABLE));
		if (type == 2) {
			builder.setTicker(appContext.getText(R.string.notification_sms_blocked));
		} else if (type == 3) {
			builder.setTicker(appContext.getText(R.string.notification_call_blocked));
		} else if (type == 4 && msgResId != 0) {
			builder.setTicker(appContext.getText(msgResId));
		}
		manager.notify(NOTIFICATION_ID, builder.build());
		if (type == 0) {
			getAlarmManager().setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, refreshIntent());
		}
	}

	/**
	 * Cancels the refresh alarm.
	 */
	public static void stopUpdate() {
		if (appContext != null) {
			getAlarmManager().cancel(refreshIntent());
		}
	}

	private static AlarmManager getAlarmManager() {
		return (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent refreshIntent() {
		return PendingIntent.getBroadcast(appContext, 0, new Intent(appContext, AlarmReceiver.class),
				PendingIntent.FLAG_IMMUTABLE);
	}
}
