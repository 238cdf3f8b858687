package com.mivaro.phonesecurity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mivaro.phonesecurity.firewall.BlockSettingsReader;
import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class ShellReceiversTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean refreshAlarmSet() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getComponent() != null && AlarmReceiver.class.getName().equals(intent.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void bootStartsTheServicesTheNotificationAndItsRefreshAlarm() {
		BlockSettingsReader.putSetting(app.getContentResolver(), "inblock_call_on", "true");

		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

		assertEquals(1, shadowOf(notifications).size());
		assertTrue(refreshAlarmSet());
		List<String> started = new ArrayList<String>();
		for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
			started.add(service.getAction());
		}
		assertTrue(started.contains("com.mivaro.phonesecurity.firewall.action.START"));
		assertTrue(started.contains("com.mivaro.phonesecurity.SMS_CALLBACK_SERVICE"));
		assertTrue(started.contains("com.mivaro.phonesecurity.privacy.action.START"));

		// the hourly alarm refreshes the notification; its stop operation ends the refreshes
		notifications.cancelAll();
		broadcast(new Intent(app, AlarmReceiver.class));
		assertEquals(1, shadowOf(notifications).size());
		broadcast(new Intent(app, AlarmReceiver.class).putExtra("operation", "stop"));
		assertTrue(!refreshAlarmSet());
	}
}
