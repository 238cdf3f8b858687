package com.mivaro.phonesecurity.safe.activity;

import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.PASSWORD;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.SECURITY_NUMBER;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.lastSms;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.reportSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ResetPasswordTool;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The guard hub: the setup wizard that switches protection on, its six functions, the password
 * gate of the settings and the forgotten-password paths.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardHubTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SafeTestSupport.simReady("460001234567890");
	}

	private <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks a button of the latest dialog and lets its listener run. */
	private static void press(int button) {
		latestDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void theWizardSwitchesProtectionOnAndRefreshesTheHub() {
		SNPhoneSecurityActivity hub = Robolectric.setupActivity(SNPhoneSecurityActivity.class);
		hub.protectButton.performClick();
		assertEquals(SNFollowSettingFirstActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

		SNDisclaimerActivity disclaimer = Robolectric.setupActivity(SNDisclaimerActivity.class);
		disclaimer.findViewById(R.id.accept_button).performClick();
		SNFollowSettingFirstActivity first = next(disclaimer, SNFollowSettingFirstActivity.class);
		type(first, R.id.input_edit, PASSWORD);
		type(first, R.id.confirm_edit, PASSWORD);
		type(first, R.id.tippasswordanswer, "cat");
		first.findViewById(R.id.first_page_next_button).performClick();
		SNFollowSettingSecondActivity second = next(first, SNFollowSettingSecondActivity.class);
		type(second, R.id.second_page_number, SECURITY_NUMBER);
		second.findViewById(R.id.second_page_next_button).performClick();
		SNFollowSettingFourthActivity fourth = next(second, SNFollowSettingFourthActivity.class);
		fourth.findViewById(R.id.fourth_page_finish_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(PreferenceHelper.getBooleanPreference(app, "issendmsg", false));
		assertTrue(PreferenceHelper.getBooleanPreference(app, "startprotected", false));
		assertTrue(ValidationUtils.verifyPassword(app, PASSWORD));
		assertEquals(SECURITY_NUMBER, PreferenceHelper.getStringPreference(app, "savenumber"));
		assertEquals(app.getString(R.string.default_name), PreferenceHelper.getStringPreference(app, "savemsg"));
		assertEquals(View.GONE, hub.protectButton.getVisibility());
		assertEquals(View.VISIBLE, hub.statusTextView.getVisibility());
		assertEquals(SNPhoneSecurityActivity.class.getName(), shadowOf(fourth).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachFunctionOpensItsCommandScreenOnceSetUp() {
		SafeTestSupport.setUpGuard();
		SNPhoneSecurityActivity hub = Robolectric.setupActivity(SNPhoneSecurityActivity.class);
		ListView list = (ListView) hub.findViewById(R.id.listview);
		int[] commands = {0, 8, 1, 16, 2, 64};
		for (int row = 1; row < 6; row++) {
			list.performItemClick(null, row, row);
			Intent started = shadowOf(hub).getNextStartedActivity();
			assertEquals(SNPhoneSecurityDropDownItem.class.getName(), started.getComponent().getClassName());
			assertEquals(commands[row], started.getIntExtra("command_type", 0));
		}
		list.performItemClick(null, 0, 0);
		assertEquals(SNChangeSIMCardPromptActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSettingsOpenOnlyWithTheGuardPassword() {
		SafeTestSupport.setUpGuard();
		SNPhoneSecurityActivity hub = Robolectric.setupActivity(SNPhoneSecurityActivity.class);
		shadowOf(hub).clickMenuItem(0);
		hub.passwordEdit.setText("wrong1");
		press(DialogInterface.BUTTON_POSITIVE);
		assertNull(shadowOf(hub).getNextStartedActivity());
		hub.passwordEdit.setText(PASSWORD);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(SNPhoneSecuritySettingActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aForgottenPasswordIsResetByTheSecurityAnswer() {
		SafeTestSupport.setUpGuard();
		SNPhoneSecurityActivity hub = Robolectric.setupActivity(SNPhoneSecurityActivity.class);
		shadowOf(hub).clickMenuItem(0);
		latestDialog().findViewById(R.id.input_pw_forgetpw).performClick();
		shadowOf(latestDialog()).clickOnItem(0);
		AlertDialog question = latestDialog();
		((EditText) question.findViewById(R.id.setting_forgetpw_answer_edit)).setText("cat");
		press(DialogInterface.BUTTON_POSITIVE);
		AlertDialog newPassword = latestDialog();
		((EditText) newPassword.findViewById(R.id.new_password)).setText("newpw1");
		((EditText) newPassword.findViewById(R.id.new_password_second)).setText("newpw1");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ValidationUtils.verifyPassword(app, "newpw1"));
	}

	@Test
	public void aResetCodeBySmsIsStoredWhenSentAndEachResultIsShown() throws Exception {
		SafeTestSupport.setUpGuard();
		SNPhoneSecurityActivity hub = Robolectric.setupActivity(SNPhoneSecurityActivity.class);
		hub.showForgetPasswordDialog(hub);
		shadowOf(latestDialog()).clickOnItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(SECURITY_NUMBER, lastSms().getDestinationAddress());
		reportSent(true);
		assertTrue(ValidationUtils.verifyPassword(app, ResetPasswordTool.getResetCode()));
		assertEquals(app.getString(R.string.send_password_result_success),
				((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
		press(DialogInterface.BUTTON_NEGATIVE);

		String code = ResetPasswordTool.getResetCode();
		hub.showForgetPasswordDialog(hub);
		shadowOf(latestDialog()).clickOnItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
		reportSent(false);
		assertTrue(ValidationUtils.verifyPassword(app, code));
		assertEquals(app.getString(R.string.send_password_result_failed),
				((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
	}
}
