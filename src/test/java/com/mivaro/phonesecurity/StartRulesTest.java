package com.mivaro.phonesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;
import com.mivaro.phonesecurity.privacy.PrivacyLogin;
import com.mivaro.phonesecurity.tools.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class StartRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstRunStoresItsSettingsOnce() {
		long before = System.currentTimeMillis();
		MainPageTest.launch();
		assertTrue(PreferenceUtils.getBoolean(app, "has_read_disclaimer", false));
		assertEquals(1, PreferenceUtils.getInt(app, "version_code"));
		String firstClear = PreferenceUtils.getString(app, "last_phone_clear_time");
		assertTrue(Long.parseLong(firstClear) >= before);

		PreferenceUtils.putString(app, "last_phone_clear_time", "1000");
		MainPageTest.launch();
		assertEquals("1000", PreferenceUtils.getString(app, "last_phone_clear_time"));
	}

	@Test
	public void privacySpaceIconOpensThePrivacyLogin() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(app, "com.mivaro.phonesecurity.PrivacySpace"));
		PhoneSecurityWelcomeActivity welcome = Robolectric.buildActivity(PhoneSecurityWelcomeActivity.class, launch).setup().get();
		assertEquals(PrivacyLogin.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aNewVersionAsksForTheDisclaimerAndTheUpdateReminderAgain() {
		PreferenceUtils.putInt(app, "version_code", 0);
		PreferenceUtils.putBoolean(app, "has_read_disclaimer", true);
		PreferenceUtils.putBoolean(app, "update_remind_later", false);
		// no network, so the update check that the new version turns on asks no server
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		Robolectric.buildActivity(EntryActivity.class).setup();
		assertFalse(PreferenceUtils.getBoolean(app, "has_read_disclaimer", true));
		assertTrue(PreferenceUtils.getBoolean(app, "update_remind_later", false));
		assertEquals(1, PreferenceUtils.getInt(app, "version_code"));

		PreferenceUtils.putBoolean(app, "has_read_disclaimer", true);
		Robolectric.buildActivity(EntryActivity.class).setup();
		assertTrue(PreferenceUtils.getBoolean(app, "has_read_disclaimer", false));
	}
}
