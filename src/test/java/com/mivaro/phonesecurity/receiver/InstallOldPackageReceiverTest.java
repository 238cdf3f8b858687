package com.mivaro.phonesecurity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.UninstallOldPackagePromptActivity;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallOldPackageReceiverTest {

	private static final String OLD = "com.sn.phonesecmtk.activity";

	private final Application app = RuntimeEnvironment.getApplication();

	private void send(String action, String packageName) {
		Intent intent = new Intent(action, Uri.parse("package:" + packageName));
		for (android.content.BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
			receiver.onReceive(app, intent);
		}
	}

	@Test
	public void installingTheOldPackagePromptsToUninstallIt() {
		PreferenceHelper.setBooleanPreference(app, "issendmsg", true);

		send(Intent.ACTION_PACKAGE_ADDED, OLD);

		assertFalse(PreferenceHelper.getBooleanPreference(app, "issendmsg", true));
		Intent prompt = shadowOf(app).getNextStartedActivity();
		assertEquals(UninstallOldPackagePromptActivity.class.getName(), prompt.getComponent().getClassName());
		UninstallOldPackagePromptActivity activity = Robolectric.buildActivity(UninstallOldPackagePromptActivity.class, prompt).setup().get();
		activity.findViewById(R.id.back_prompt_change_sim).performClick();

		assertTrue(activity.isFinishing());
		Intent delete = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:" + OLD, delete.getDataString());
	}

	@Test
	public void removingTheOldPackageHandsTheAlertSmsBackOnlyWhenANumberIsSaved() {
		send(Intent.ACTION_PACKAGE_REMOVED, OLD);
		assertFalse(PreferenceHelper.getBooleanPreference(app, "issendmsg", false));

		PreferenceHelper.setStringPreference(app, "savenumber", "13800000000");
		send(Intent.ACTION_PACKAGE_REMOVED, "com.example.other");
		assertFalse(PreferenceHelper.getBooleanPreference(app, "issendmsg", false));
		send(Intent.ACTION_PACKAGE_REMOVED, OLD);
		assertTrue(PreferenceHelper.getBooleanPreference(app, "issendmsg", false));
	}
}
