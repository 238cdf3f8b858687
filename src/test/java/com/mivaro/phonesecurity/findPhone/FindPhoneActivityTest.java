package com.mivaro.phonesecurity.findPhone;

import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.ACCOUNT;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.ACCOUNT_PASSWORD;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.LOCK_PASSWORD;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.SECURITY_NUMBER;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.app;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.idle;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.setting;
import static com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.EntryActivity;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;
import com.mivaro.phonesecurity.safe.activity.SNPhoneSecurityDropDownItem;
import com.mivaro.phonesecurity.safe.activity.SafeTestSupport;
import com.mivaro.phonesecurity.tools.CryptoUtils;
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
 * The phone guard home screen: protection on and off after the account check, the security info,
 * the bound account, the password gate before the settings and its "forgot password" paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class FindPhoneActivityTest {
    private LoopbackServer server;
    private SafeCloudStandIn cloud;
    private FindPhoneActivity home;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        cloud = FindPhoneTestSupport.startCloud(server);
    }

    @After
    public void tearDown() throws Exception {
        FindPhoneTestSupport.settle();
        server.stop();
    }

    private void open() throws InterruptedException {
        FindPhoneTestSupport.assistantServiceBindable();
        home = Robolectric.buildActivity(FindPhoneActivity.class).setup().get();
        waitFor(() -> "true".equals(setting("has_inited")) && !home.safeService.isActive());
    }

    private String accountInfo() {
        return ((TextView) home.findViewById(R.id.account_info)).getText().toString();
    }

    /** Fills the account dialog and presses OK, then waits for the safe cloud's answer. */
    private void verify(String account, String password) throws InterruptedException {
        home.accountEdit.setText(account);
        home.passwordEdit.setText(password);
        ((AlertDialog) home.verifyDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> !home.safeService.isActive());
    }

    private void pressOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theMainPageCardOpensTheHomeScreenWithTheBoundAccount() throws Exception {
        cloud.bind(FindPhoneTestSupport.cloudDeviceId(), new JSONObject().put("uid", ACCOUNT)
                .put("safeNum", SECURITY_NUMBER).put("safePwdPBE", CryptoUtils.encrypt(LOCK_PASSWORD)));
        EntryActivity main = Robolectric.buildActivity(EntryActivity.class).setup().get();
        main.findViewById(R.id.safe).performClick();
        assertEquals(FindPhoneActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        open();
        assertEquals(app().getString(R.string.findphone_account_state2) + ACCOUNT, accountInfo());
        assertEquals(app().getString(R.string.findphone_close),
                ((TextView) home.findViewById(R.id.start)).getText().toString());
        assertEquals(SECURITY_NUMBER, setting("unm"));
    }

    @Test
    public void protectionStartsAfterTheAccountCheckAndStopsTheSameWay() throws Exception {
        shadowOf(AccountManager.get(app())).addAccount(new Account(ACCOUNT, "com.mivaro"));
        open();
        assertEquals(app().getString(R.string.findphone_account_state4) + ACCOUNT, accountInfo());

        home.findViewById(R.id.start).performClick();
        verify(ACCOUNT, "guess");
        assertEquals("refused: relateDevice", ShadowToast.getTextOfLatestToast());
        assertEquals("", setting("account"));

        home.findViewById(R.id.start).performClick();
        verify(ACCOUNT, ACCOUNT_PASSWORD);
        assertEquals(app().getString(R.string.findphone_start_success_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.findphone_account_state2) + ACCOUNT, accountInfo());
        assertEquals(ACCOUNT, cloud.deviceOf(FindPhoneTestSupport.cloudDeviceId()).getString("uid"));

        home.findViewById(R.id.start).performClick();
        verify(ACCOUNT, ACCOUNT_PASSWORD);
        assertEquals(app().getString(R.string.findphone_stop_success_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.findphone_account_state4) + ACCOUNT, accountInfo());
        assertNull(cloud.deviceOf(FindPhoneTestSupport.cloudDeviceId()));
    }

    @Test
    public void withoutTheSignInAppTheAccountIsAskedInTheAppsOwnDialog() throws Exception {
        shadowOf(app()).checkActivities(true);
        open();
        home.findViewById(R.id.start).performClick();
        verify(ACCOUNT, ACCOUNT_PASSWORD);
        assertEquals(app().getString(R.string.findphone_account_state2) + ACCOUNT, accountInfo());
    }

    @Test
    public void theBoundAccountCanBeChangedForAnother() throws Exception {
        shadowOf(AccountManager.get(app())).addAccount(new Account("other@example", "com.mivaro"));
        open();
        home.findViewById(R.id.change_account).performClick();
        verify(ACCOUNT, ACCOUNT_PASSWORD);
        assertEquals(app().getString(R.string.findphone_account_state2) + ACCOUNT, accountInfo());
    }

    @Test
    public void theSecurityInfoIsCompletedAndUploaded() throws Exception {
        cloud.bind(FindPhoneTestSupport.cloudDeviceId(), new JSONObject().put("uid", ACCOUNT));
        open();
        home.findViewById(R.id.setting).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.complete_info_btn).performClick();
        home.smsPasswordEdit.setText(LOCK_PASSWORD);
        home.smsPhoneEdit.setText(SECURITY_NUMBER);
        pressOk((AlertDialog) home.smsSetDialog);
        waitFor(() -> !home.safeService.isActive());

        assertEquals(app().getString(R.string.findphone_info_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(SECURITY_NUMBER, setting("unm"));
        assertEquals(LOCK_PASSWORD, CryptoUtils.decrypt(setting("wpd")));
        assertEquals(SECURITY_NUMBER, cloud.deviceOf(FindPhoneTestSupport.cloudDeviceId()).getString("safeNum"));
    }

    @Test
    public void theSettingsOpenOnlyAfterTheLockPassword() throws Exception {
        FindPhoneTestSupport.guardOn();
        open();
        home.findViewById(R.id.setting).performClick();
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) gate.findViewById(R.id.input_pw_edit)).setText("wrong1");
        pressOk(gate);
        assertEquals(app().getString(R.string.input_password_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.setting).performClick();
        gate = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) gate.findViewById(R.id.input_pw_edit)).setText(LOCK_PASSWORD);
        pressOk(gate);
        assertEquals(FindPhoneSettingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForgottenPasswordIsTextedToTheSecurityNumber() throws Exception {
        FindPhoneTestSupport.guardOn();
        SafeTestSupport.simReady(null);
        open();
        home.findViewById(R.id.setting).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input_pw_forgetpw).performClick();
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        shadowOf(items).performItemClick(0);
        pressOk(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(SECURITY_NUMBER,
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(app().getString(R.string.findphone_send_mima) + LOCK_PASSWORD, String.join("",
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()));
    }

    @Test
    public void aForgottenPasswordIsPassedByTheBoundAccount() throws Exception {
        FindPhoneTestSupport.guardOn();
        cloud.bind(FindPhoneTestSupport.cloudDeviceId(), new JSONObject().put("uid", ACCOUNT));
        open();
        home.findViewById(R.id.setting).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input_pw_forgetpw).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        verify(ACCOUNT, ACCOUNT_PASSWORD);
        assertEquals(FindPhoneSettingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void findAnotherPhoneOpensTheRemoteCommands() throws Exception {
        open();
        home.findViewById(R.id.findotherphone).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SNPhoneSecurityDropDownItem.class.getName(), next.getComponent().getClassName());
    }
}
