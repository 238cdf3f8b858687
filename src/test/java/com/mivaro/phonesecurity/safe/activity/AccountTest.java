package com.mivaro.phonesecurity.safe.activity;

import static com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.standin.LoopbackServer;
import com.mivaro.standin.account.AccountRegistrationStandIn;
import com.mivaro.standin.signin.SignInStandIn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Account login from the settings, registration in two steps, the forgotten account password, and
 * the About screen with its logoff and help pager, against the account servlet stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final String NUMBER = "13600000000";
	private final Map<String, String> accounts = new ConcurrentHashMap<>();
	private Application app;
	private LoopbackServer server;
	private AccountRegistrationStandIn registration;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = LoopbackServer.start();
		new SignInStandIn(server, accounts);
		registration = new AccountRegistrationStandIn(server, accounts);
		PreferenceHelper.setStringPreference(app, "server_address", server.baseUrl());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private <T extends Activity> T next(Class<T> expected) throws InterruptedException {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(expected, started).setup().get();
	}

	private SNLoginActivity logIn(String password) {
		Intent fromSettings = new Intent(app, SNLoginActivity.class).putExtra("SNLogin", 100);
		SNLoginActivity login = Robolectric.buildActivity(SNLoginActivity.class, fromSettings).setup().get();
		type(login, R.id.mailbox_cellnumber, NUMBER);
		type(login, R.id.input_password, password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void loginSucceedsOnlyWithTheAccountPassword() throws Exception {
		accounts.put(NUMBER, "secret1");
		SNLoginActivity bad = logIn("wrong1");
		waitFor(() -> app.getString(R.string.wrong_password).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bad.isFinishing());

		SNLoginActivity good = logIn("secret1");
		waitFor(good::isFinishing);
		assertEquals(101, shadowOf(good).getResultCode());
		assertEquals(NUMBER, PreferenceHelper.getStringPreference(app, "login_user"));
	}

	@Test
	public void aRegisteredAccountCanLogIn() throws Exception {
		SNLoginActivity login = Robolectric.setupActivity(SNLoginActivity.class);
		login.findViewById(R.id.register).performClick();
		SNRegisterFirstActivity first = next(SNRegisterFirstActivity.class);
		type(first, R.id.register_phone_number, NUMBER);
		first.findViewById(R.id.register_first_next).performClick();
		SNRegisterSecondActivity second = next(SNRegisterSecondActivity.class);
		assertFalse(second.resendButton.isEnabled());
		type(second, R.id.register_code, registration.codeFor(NUMBER));
		type(second, R.id.register_password, "secret2");
		second.findViewById(R.id.register_submit).performClick();
		waitFor(second::isFinishing);
		assertEquals("secret2", accounts.get(NUMBER));
	}

	@Test
	public void aForgottenAccountPasswordIsResetWithTheTextedCode() throws Exception {
		accounts.put(NUMBER, "secret1");
		SNLoginActivity login = Robolectric.setupActivity(SNLoginActivity.class);
		login.findViewById(R.id.forget_password).performClick();
		SNForgetPasswordActivity forget = next(SNForgetPasswordActivity.class);
		type(forget, R.id.forget_phone_number, NUMBER);
		forget.findViewById(R.id.forget_send_code).performClick();
		waitFor(() -> registration.codeFor(NUMBER) != null);
		ShadowToast.reset();
		type(forget, R.id.forget_code, registration.codeFor(NUMBER) + "1");
		type(forget, R.id.forget_new_password, "secret3");
		forget.findViewById(R.id.forget_submit).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", accounts.get(NUMBER));
		type(forget, R.id.forget_code, registration.codeFor(NUMBER));
		forget.findViewById(R.id.forget_submit).performClick();
		waitFor(forget::isFinishing);
		assertEquals("secret3", accounts.get(NUMBER));
	}

	@Test
	public void sendingTheCodeAgainOnlySendsItAgain() throws Exception {
		accounts.put(NUMBER, "secret1");
		SNForgetPasswordActivity forget = Robolectric.setupActivity(SNForgetPasswordActivity.class);
		type(forget, R.id.forget_phone_number, NUMBER);
		String sent = app.getString(R.string.verification_code_sent);
		forget.findViewById(R.id.forget_send_code).performClick();
		waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		forget.findViewById(R.id.forget_send_code).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(sent, ShadowToast.getTextOfLatestToast());
		assertFalse(forget.isFinishing());
		assertEquals("secret1", accounts.get(NUMBER));
	}

	@Test
	public void aboutLogsOffAndShowsTheHelpPages() throws Exception {
		PreferenceHelper.setStringPreference(app, "login_user", NUMBER);
		SNAboutActivity about = Robolectric.setupActivity(SNAboutActivity.class);
		about.findViewById(R.id.about_login).performClick();
		waitFor(() -> PreferenceHelper.getStringPreference(app, "login_user") == null);

		about.findViewById(R.id.about_userhelp).performClick();
		SNPhoneSecurityUserHelpActivity help = next(SNPhoneSecurityUserHelpActivity.class);
		ViewPager pager = (ViewPager) help.findViewById(R.id.guidePages);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		help.findViewById(R.id.welcom_start).performClick();
		assertTrue(help.isFinishing());
	}
}
