package com.mivaro.phonesecurity;

import static com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;
import com.mivaro.phonesecurity.safe.activity.SNAboutActivity;
import com.mivaro.phonesecurity.tools.PreferenceUtils;
import com.mivaro.standin.LoopbackServer;
import com.mivaro.standin.update.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class UpdateCheckTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final UpdateServer updates = new UpdateServer();
	private LoopbackServer server;

	@Before
	public void serve() throws Exception {
		server = LoopbackServer.start().mount(UpdateServer.PATH, updates);
		PreferenceUtils.putString(app, "server_address", server.baseUrl());
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void settingsOfferANewerVersionAndOpenItsDownload() throws Exception {
		updates.publish("com.mivaro.phonesecurity", 2, "Faster clearing", "http://downloads.example/ps-2.apk");
		PhonesecuritySetting settings = Robolectric.buildActivity(PhonesecuritySetting.class).setup().get();

		SettingsScreenTest.tap(settings, "check_update");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Faster clearing", ((TextView) dialog.findViewById(R.id.tv_promt)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://downloads.example/ps-2.apk", download.getDataString());
	}

	@Test
	public void settingsSayWhenNoneIsNewerOrThereIsNoNetwork() throws Exception {
		updates.publish("com.mivaro.phonesecurity", 1, "Same", "http://downloads.example/ps-1.apk");
		PhonesecuritySetting settings = Robolectric.buildActivity(PhonesecuritySetting.class).setup().get();

		SettingsScreenTest.tap(settings, "check_update");
		waitFor(() -> settings.getString(R.string.newest_version).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SettingsScreenTest.tap(settings, "check_update");
		assertEquals(settings.getString(R.string.current_no_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutScreenCanCheckAgainOnceNoneIsNewerTheServerIsUnreachableOrThereIsNoNetwork() throws Exception {
		updates.publish("com.mivaro.phonesecurity", 1, "Same", "http://downloads.example/ps-1.apk");
		SNAboutActivity about = Robolectric.setupActivity(SNAboutActivity.class);
		View update = about.findViewById(R.id.about_update);

		update.performClick();
		waitFor(update::isClickable);
		assertEquals(about.getString(R.string.newest_version), ShadowToast.getTextOfLatestToast());

		PreferenceUtils.putString(app, "server_address", "http://127.0.0.1:1");
		update.performClick();
		waitFor(update::isClickable);

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		update.performClick();
		assertTrue(update.isClickable());
	}

	@Test
	public void atStartANewerVersionIsOfferedUntilTheUserAsksNotToBeReminded() throws Exception {
		updates.publish("com.mivaro.phonesecurity", 2, "Faster clearing", "http://downloads.example/ps-2.apk");
		Robolectric.buildActivity(EntryActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

		((CheckBox) dialog.findViewById(R.id.dialog_checkbox_unremind)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PreferenceUtils.getBoolean(app, "update_remind_later", true));
	}
}
