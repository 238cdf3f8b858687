/*
 * Posts an ongoing status-bar notification while the firewall runs, but only when the
 * notification_on setting is "true". The sms_log_on setting picks the variant. "false" shows a
 * no-log message that opens FireWallTab; any other value shows an SMS message whose intent is
 * marked with "firewall.sms_log" and which carries the current time. One Notification object is
 * reused across calls. Both variants post under the id R.string.firewall_service_started, so each
 * call replaces the earlier notification.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

public final class FirewallNotifier {

	private static int startedMessageId = R.string.firewall_service_started;
	private Notification notification;
	private Context context;
	private NotificationManager notificationManager;

	public FirewallNotifier(Context context) {
		this.context = context;
		// "notification" is the value of Context.NOTIFICATION_SERVICE.
		notificationManager = (NotificationManager) context.getSystemService("notification");
	}

	private static boolean isNotificationEnabled(ContentResolver resolver) {
		// Only the exact string "true" counts as enabled.
		return BlockSettingsReader.getSetting(resolver, "notification_on").equals("true");
	}

	public final void updateNotification() {
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			return;
		}
		// Returns without posting or cancelling anything.
		if (!isNotificationEnabled(resolver)) {
			return;
		}
		SystemUtils.logDebug("FirewallNotification", "setFirewallSMSNotification");
		if (BlockSettingsReader.getSetting(resolver, "sms_log_on").equals("false")) {
			if (context != null) {
				ContentResolver resolver1 = context.getContentResolver();
				// If the resolver is missing or notifications are off by now, cancelAll removes
				// every notification this app has shown before returning.
				if (resolver1 == null || !isNotificationEnabled(resolver1)) {
					if (notificationManager != null) {
						notificationManager.cancelAll();
					}
					return;
				}
			} else {
				return;
			}
			SystemUtils.logDebug("FirewallNotification", "showFirewallSeviceNologNotification");
			CharSequence charsequence = context.getText(R.string.firewall_service_started);
			CharSequence charsequence1;
			PendingIntent pendingintent;
			if (notification == null) {
				notification = new Notification();
			}
			notification.icon = R.drawable.block_stau_bar_successful_sms;
			// The user cannot swipe it away.
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
			charsequence1 = context.getText(R.string.firewall_block_statebarmsg_nolog);
			pendingintent = PendingIntent.getActivity(context, 0, new Intent(context, FireWallTab.class), 0);
			notification.setLatestEventInfo(context, charsequence, charsequence1, pendingintent);
			notificationManager.notify(startedMessageId, notification);
		} else {
			Intent intent;
			CharSequence charsequence;
			PendingIntent pendingintent;
			intent = new Intent(context, FireWallTab.class);
			// The same marker is set as the MIME type and as the log_type extra.
			intent.setType("firewall.sms_log");
			intent.putExtra("log_type", "firewall.sms_log");
			if (notification == null) {
				notification = new Notification();
			}
			notification.icon = R.drawable.block_stau_bar_successful_sms;
			notification.when = System.currentTimeMillis();
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
			charsequence = context.getText(R.string.firewall_block_statebarmsg_sms);
			pendingintent = PendingIntent.getActivity(context, 0, intent, 0);
			notification.setLatestEventInfo(context, context.getText(R.string.firewall_service_started), charsequence,
					pendingintent);
			// Same id as startedMessageId, so the two variants replace each other instead of
			// stacking.
			notificationManager.notify(R.string.firewall_service_started, notification);
		}

	}
}
