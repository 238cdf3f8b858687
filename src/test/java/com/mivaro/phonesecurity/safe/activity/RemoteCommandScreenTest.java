package com.mivaro.phonesecurity.safe.activity;

import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.PASSWORD;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.lastSms;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.lastSmsText;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.reportSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Composing a remote command for a lost phone, and its demos.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandScreenTest {
	private static final String LOST_PHONE = "13800000009";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SafeTestSupport.setUpGuard();
	}

	private SNPhoneSecurityDropDownItem open(int commandType) {
		Intent intent = new Intent(app, SNPhoneSecurityDropDownItem.class).putExtra("command_type", commandType);
		return Robolectric.buildActivity(SNPhoneSecurityDropDownItem.class, intent).setup().get();
	}

	private static void send(SNPhoneSecurityDropDownItem screen, String number, String password) {
		((EditText) screen.findViewById(R.id.select_item_saveNum_edit)).setText(number);
		((EditText) screen.findViewById(R.id.select_item_pw_edit)).setText(password);
		screen.findViewById(R.id.select_item_send_msg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The "try it" text the screen puts in its action bar. */
	private static void tryIt(SNPhoneSecurityDropDownItem screen) {
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		menu.getItem(0).getActionView().findViewById(R.id.privacy_title_edit).performClick();
	}

	@Test
	public void theLockCommandGoesToTheLostPhone() throws Exception {
		SNPhoneSecurityDropDownItem screen = open(1);
		send(screen, LOST_PHONE, PASSWORD);
		assertEquals(LOST_PHONE, lastSms().getDestinationAddress());
		assertEquals("snsuoding#" + PASSWORD, lastSmsText());
	}

	@Test
	public void aFailedCommandIsSentAgainToTheSameNumber() throws Exception {
		SNPhoneSecurityDropDownItem screen = open(2);
		SNPhoneSecurityDropDownItem.protectEnabled = true;
		send(screen, LOST_PHONE, PASSWORD);
		reportSent(false);
		assertEquals(LOST_PHONE, lastSms().getDestinationAddress());
		assertEquals("snbaojing#" + PASSWORD, lastSmsText());
	}

	@Test
	public void theWipeCommandIsSentToTheNumberTypedLast() {
		SNPhoneSecurityDropDownItem screen = open(16);
		send(screen, "13800000007", PASSWORD);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		send(screen, LOST_PHONE, PASSWORD);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LOST_PHONE, lastSms().getDestinationAddress());
		assertEquals("snshanchu#" + PASSWORD, lastSmsText());
	}

	@Test
	public void theLockDemoOpensAndCloses() {
		SNPhoneSecurityDropDownItem screen = open(1);
		tryIt(screen);
		Intent demo = shadowOf(screen).getNextStartedActivity();
		assertEquals(SNLockPhoneExperience.class.getName(), demo.getComponent().getClassName());
		SNLockPhoneExperience experience = Robolectric.buildActivity(SNLockPhoneExperience.class, demo).setup().get();
		experience.findViewById(R.id.password_forget).performClick();
		assertEquals(android.view.View.VISIBLE, experience.findViewById(R.id.lock_dialog).getVisibility());
		experience.findViewById(R.id.exit).performClick();
		assertTrue(experience.isFinishing());
	}

	@Test
	public void theLocateDemoShowsThePhoneOnTheMap() {
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SNPhoneSecurityDropDownItem screen = open(8);
		tryIt(screen);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		shadowOf(locationManager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(SNLocationMapActivity.class.getName(), map.getComponent().getClassName());
		SNLocationMapActivity mapScreen = Robolectric.buildActivity(SNLocationMapActivity.class, map).setup().get();
		assertEquals(app.getString(R.string.location_position, 31.2304, 121.4737),
				((TextView) mapScreen.findViewById(R.id.location_result_address)).getText().toString());
		assertEquals("geo:31.230400,121.473700", ((TextView) mapScreen.findViewById(R.id.location_result_link)).getText().toString());
	}
}
