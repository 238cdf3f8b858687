package com.mivaro.phonesecurity.safe.activity;

import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The guard settings, and the SIM white list with the naming of the cards added to it.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardSettingsTest {
	private static final String IMSI = "460001234567890";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SafeTestSupport.setUpGuard();
	}

	private static void row(ListView list, int position) {
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void thePasswordChangesOnlyWithTheCurrentOne() {
		SNPhoneSecuritySettingActivity settings = Robolectric.setupActivity(SNPhoneSecuritySettingActivity.class);
		row(settings.settingList, 2);
		settings.originalPwdEdit.setText("wrong1");
		settings.newPwdEdit.setText("newpw1");
		settings.newPwdSecondEdit.setText("newpw1");
		confirm();
		assertTrue(ValidationUtils.verifyPassword(app, PASSWORD));
		settings.originalPwdEdit.setText(PASSWORD);
		settings.newPwdEdit.setText("newpw1");
		settings.newPwdSecondEdit.setText("newpw1");
		confirm();
		assertTrue(ValidationUtils.verifyPassword(app, "newpw1"));
	}

	@Test
	public void theSecurityNumberAndProtectionSwitchAreKept() {
		SNPhoneSecuritySettingActivity settings = Robolectric.setupActivity(SNPhoneSecuritySettingActivity.class);
		row(settings.settingList, 1);
		settings.securityNumberEdit.setText("13700000000");
		confirm();
		assertEquals("13700000000", PreferenceHelper.getStringPreference(app, "savenumber"));
		row(settings.settingList, 0);
		assertFalse(PreferenceHelper.getBooleanPreference(app, "startprotected", true));
	}

	@Test
	public void theInsertedSimIsNamedIntoTheWhiteListAndCanBeDeleted() {
		SNPhoneSecuritySettingActivity settings = Robolectric.setupActivity(SNPhoneSecuritySettingActivity.class);
		row(settings.settingList, 6);
		Intent listIntent = shadowOf(settings).getNextStartedActivity();
		SNChangeSIMCardActivity list = Robolectric.buildActivity(SNChangeSIMCardActivity.class, listIntent).setup().get();
		list.findViewById(R.id.relative).performClick();
		Intent addIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(IMSI, addIntent.getStringExtra("IMSI_KEY_0"));
		SNAddWhiteListActivity add = Robolectric.buildActivity(SNAddWhiteListActivity.class, addIntent).setup().get();
		add.curSimName0.setText("My card");
		add.findViewById(R.id.save_sim_number).performClick();
		assertEquals("My card", PreferenceHelper.getWhiteListEntry(app, IMSI));
		assertTrue(add.isFinishing());

		list = Robolectric.buildActivity(SNChangeSIMCardActivity.class, listIntent).setup().get();
		ListView entries = (ListView) list.findViewById(R.id.white_list);
		entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertNull(PreferenceHelper.getWhiteListEntry(app, IMSI));
	}
}
