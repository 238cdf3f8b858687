package com.mivaro.phonesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.Preference;
import android.view.Menu;
import android.widget.ListView;

import com.mivaro.phonesecurity.firewall.BlockSettingsReader;
import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;
import com.mivaro.phonesecurity.receiver.AlarmReceiver;
import com.mivaro.preference.SlidingButtonPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class SettingsScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	/** Taps a row of the settings screen. */
	static void tap(PhonesecuritySetting settings, String key) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				shadowOf(list).performItemClick(i);
			}
		}
	}

	@Test
	public void settingsSwitchRemovesAndShowsTheNotification() {
		PhonesecuritySetting settings = Robolectric.buildActivity(PhonesecuritySetting.class).setup().get();
		SlidingButtonPreference switchPreference = (SlidingButtonPreference) settings.findPreference("notification");
		assertTrue(switchPreference.isChecked());

		tap(settings, "notification");
		assertFalse(switchPreference.isChecked());
		assertEquals("false", BlockSettingsReader.getSetting(app.getContentResolver(), "notification_on"));
		assertEquals(0, shadowOf(notifications).size());

		tap(settings, "notification");
		assertTrue(switchPreference.isChecked());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.notification_blocked_counts, 0, 0), shadowOf(shown).getContentText().toString());
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void optionsMenuOpensTheHelpPage() {
		PhonesecuritySetting settings = Robolectric.buildActivity(PhonesecuritySetting.class).setup().get();
		Menu menu = new RoboMenu(settings);
		settings.onCreateOptionsMenu(menu);
		settings.onOptionsItemSelected(menu.getItem(0));
		assertEquals(PhonesecurityHelp.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
