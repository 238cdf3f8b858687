package com.mivaro.phonesecurity.findPhone;

import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.ACCOUNT;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.LOCK_PASSWORD;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.SECURITY_NUMBER;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.app;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.idle;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.setting;
import static com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;
import com.mivaro.phonesecurity.tools.CryptoUtils;
import com.mivaro.preference.SNTwoStatePreference;
import com.mivaro.standin.LoopbackServer;
import com.mivaro.standin.safecloud.SafeCloudStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone guard settings: the lock password and the security number (both uploaded), the SIM
 * change lock switch, the backup SMS commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class FindPhoneSettingsTest {
    private LoopbackServer server;
    private SafeCloudStandIn cloud;
    private FindPhoneSettingActivity activity;
    private FindPhoneSettingsFragment settings;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        cloud = FindPhoneTestSupport.startCloud(server);
        FindPhoneTestSupport.guardOn();
        cloud.bind(FindPhoneTestSupport.cloudDeviceId(), new JSONObject().put("uid", ACCOUNT));
        FindPhoneTestSupport.assistantServiceBindable();
        activity = Robolectric.buildActivity(FindPhoneSettingActivity.class).setup().get();
        idle();
        settings = (FindPhoneSettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @After
    public void tearDown() throws Exception {
        FindPhoneTestSupport.settle();
        server.stop();
    }

    private AlertDialog click(String key) {
        Preference preference = settings.findPreference(key);
        preference.performClick(settings.getPreferenceScreen());
        idle();
        return preference instanceof EditTextPreference ? (AlertDialog) ((EditTextPreference) preference).getDialog() : null;
    }

    private void changePassword(String password, String again) {
        AlertDialog dialog = click("password");
        ((EditText) dialog.findViewById(R.id.input_pw_edit)).setText(password);
        ((EditText) dialog.findViewById(R.id.input_confirm_pw_edit)).setText(again);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private void waitForUpload() throws InterruptedException {
        waitFor(() -> settings.progressDialog == null);
    }

    @Test
    public void theLockPasswordIsChangedAndUploaded() throws Exception {
        changePassword("newpw1", "newpw1");
        waitForUpload();
        assertEquals(app().getString(R.string.change_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("newpw1", CryptoUtils.decrypt(setting("wpd")));
        assertEquals(CryptoUtils.encrypt("newpw1"),
                cloud.deviceOf(FindPhoneTestSupport.cloudDeviceId()).getString("safePwdPBE"));
    }

    @Test
    public void aNewLockPasswordMustBeTypedTwiceAndFollowThePasswordRules() {
        changePassword("newpw1", "newpw2");
        assertEquals(app().getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        changePassword("ab1", "ab1");
        assertEquals(app().getString(R.string.password_length_wrong), ShadowToast.getTextOfLatestToast());
        changePassword("abc 12", "abc 12");
        assertEquals(app().getString(R.string.password_length_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(LOCK_PASSWORD, CryptoUtils.decrypt(setting("wpd")));
    }

    @Test
    public void theSecurityNumberIsChangedAndUploaded() throws Exception {
        AlertDialog dialog = click("phone_num");
        EditText number = (EditText) dialog.findViewById(R.id.phone_number);
        assertEquals(SECURITY_NUMBER, number.getText().toString());
        number.setText("12345");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app().getString(R.string.input_phonenum_error), ShadowToast.getTextOfLatestToast());

        dialog = click("phone_num");
        ((EditText) dialog.findViewById(R.id.phone_number)).setText("+8613700000000");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        waitForUpload();
        assertEquals("+8613700000000", setting("unm"));
        assertEquals("+8613700000000", cloud.deviceOf(FindPhoneTestSupport.cloudDeviceId()).getString("safeNum"));
    }

    @Test
    public void theSimChangeLockIsTurnedOffOnlyAfterConfirming() {
        click("simcard");
        activity.getFragmentManager().executePendingTransactions();
        SimCardSettingsFragment simList = (SimCardSettingsFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        SNTwoStatePreference simlock = (SNTwoStatePreference) simList.findPreference("change_simlock_switch");
        assertTrue(simlock.isChecked());
        simlock.performClick(simList.getPreferenceScreen());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(simlock.isChecked());
        assertEquals("true", setting("monitor_sim"));

        simlock.performClick(simList.getPreferenceScreen());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(simlock.isChecked());
        assertEquals("false", setting("monitor_sim"));
    }

    @Test
    public void theBackupCommandsAreComposedForTheSecurityNumber() {
        click("backup_command");
        activity.getFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.send_backup_order_btn).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:" + SECURITY_NUMBER, sms.getDataString());
        assertEquals(app().getString(R.string.repaly_meg_backup_command), sms.getStringExtra("sms_body"));
    }
}
