package com.mivaro.phonesecurity;

import static com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;

import com.mivaro.phonesecurity.datasync.BlockRule;
import com.mivaro.phonesecurity.firewall.BlockSettingsReader;
import com.mivaro.phonesecurity.firewall.FirewallUtils;
import com.mivaro.phonesecurity.firewall.NameSettingContract;
import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.standin.LoopbackServer;
import com.mivaro.standin.backup.SettingsBackupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class BackupRestoreTest {

	@Test
	public void backupThenRestoreOnAClearedAppBringsTheListsAndSettingsBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContentResolver resolver = app.getContentResolver();
		LoopbackServer server = LoopbackServer.start().mount(SettingsBackupServer.PATH, new SettingsBackupServer());
		PreferenceHelper.setStringPreference(app, "server_address", server.baseUrl());
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@example", "com.mivaro"));
		ContentValues rule = new ContentValues();
		rule.put("phone_number_key", "13800138000");
		rule.put("block_type", "blacklist");
		rule.put("for_call", 1);
		rule.put("for_sms", 0);
		resolver.insert(NameSettingContract.NAMELIST_URI, rule);
		PreferenceHelper.setWhiteListEntry(app, "460001234567890", "my SIM");
		BlockSettingsReader.putSetting(resolver, "notification_on", "true");
		PhonesecuritySetting settings = Robolectric.buildActivity(PhonesecuritySetting.class).setup().get();

		// the screen starts a backup (operation 4) when a started screen returns
		settings.onActivityResult(0, Activity.RESULT_CANCELED, null);
		waitFor(() -> "Backup succeeded".equals(ShadowToast.getTextOfLatestToast()));

		resolver.delete(NameSettingContract.NAMELIST_URI, null, null);
		app.getSharedPreferences("whitelist", 0).edit().clear().commit();
		BlockSettingsReader.putSetting(resolver, "notification_on", "false");
		settings.operation = 5;
		settings.onActivityResult(0, Activity.RESULT_CANCELED, null);
		waitFor(() -> "Restore succeeded".equals(ShadowToast.getTextOfLatestToast()));

		List entries = FirewallUtils.getBlockEntries(app);
		assertEquals(1, entries.size());
		BlockRule back = (BlockRule) entries.get(0);
		assertEquals("13800138000", back.getPhoneNumber());
		assertEquals("blacklist", back.getBlockType());
		assertEquals(true, back.isForCall());
		assertEquals(false, back.isForSms());
		assertEquals("my SIM", PreferenceHelper.getWhiteListEntry(app, "460001234567890"));
		assertEquals("true", BlockSettingsReader.getSetting(resolver, "notification_on"));
		server.stop();
	}
}
