package com.mivaro.phonesecurity.safe.activity;

import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.PASSWORD;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.SECURITY_NUMBER;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.context;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.lastSms;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.lastSmsText;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.receiveSms;
import static com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.standin.LoopbackServer;
import com.mivaro.standin.safecmd.SafeCommandStandIn;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

/**
 * Remote SMS commands: AnalyzeMessageContentReceiver checks them and hands them to the lock screen
 * or to SNRegisterBroadcastReceiverService, which carries them out and replies.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandTest {
	private static final String SENDER = "+8613800000001";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SafeTestSupport.setUpGuard();
	}

	/** The service runs the intent the receiver started it with. */
	private Intent runService() {
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(SNRegisterBroadcastReceiverService.class, started).create().startCommand(0, 1);
		return started;
	}

	private String lockScreenStarted() {
		Intent started = shadowOf(app).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void lockWithTheRightPasswordLocksAndReplies() {
		receiveSms(SENDER, "SNsuoding#" + PASSWORD);
		assertEquals(SNNormalLockphone.class.getName(), lockScreenStarted());
		runService();
		assertEquals("13800000001", lastSms().getDestinationAddress());
		assertEquals(context().getString(R.string.send_msg_lock_success), lastSmsText());
	}

	@Test
	public void lockWithAWrongPasswordOnlyRepliesSo() {
		receiveSms(SENDER, "SNsuoding#wrong1");
		assertNull(lockScreenStarted());
		runService();
		assertEquals(context().getString(R.string.reply_cmd_password_wrong), lastSmsText());
	}

	@Test
	public void alarmLocksInAlarmMode() {
		receiveSms(SENDER, "SNbaojing#" + PASSWORD);
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(2, lock.getIntExtra("command_type", 0));
		assertTrue(PreferenceHelper.getBooleanPreference(app, "alarm_flag", false));
	}

	private LocationManager gpsOn() {
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return locationManager;
	}

	private static void findThePhone(LocationManager locationManager) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		shadowOf(locationManager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void locateRepliesWhereThePhoneIs() {
		LocationManager locationManager = gpsOn();
		receiveSms(SENDER, "SNdingwei#" + PASSWORD);
		runService();
		findThePhone(locationManager);
		assertEquals("13800000001", lastSms().getDestinationAddress());
		assertTrue(lastSmsText(), lastSmsText().contains("31.230400") && lastSmsText().contains("geo:31.230400,121.473700"));
	}

	@Test
	public void theLocationGoesToWhoAskedForItWhenAnotherCommandComesMeanwhile() {
		LocationManager locationManager = gpsOn();
		receiveSms(SENDER, "SNdingwei#" + PASSWORD);
		// The running service gets the second command too, as it does on a device.
		ServiceController<SNRegisterBroadcastReceiverService> service = Robolectric
				.buildService(SNRegisterBroadcastReceiverService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);
		receiveSms("+8613800000002", "SNsuoding#" + PASSWORD);
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertEquals("13800000002", lastSms().getDestinationAddress());
		findThePhone(locationManager);
		assertEquals("13800000001", lastSms().getDestinationAddress());
		assertTrue(lastSmsText(), lastSmsText().contains("geo:31.230400,121.473700"));
	}

	@Test
	public void passwordBackGoesToTheSecurityNumberOnly() {
		receiveSms("+86" + SECURITY_NUMBER, "SNmima#" + SECURITY_NUMBER);
		runService();
		assertEquals(SECURITY_NUMBER, lastSms().getDestinationAddress());
		assertEquals(context().getString(R.string.replay_msg_getback_password) + PASSWORD, lastSmsText());

		receiveSms(SENDER, "SNmima#" + SECURITY_NUMBER);
		runService();
		assertEquals(context().getString(R.string.reply_cmd_number_wrong), lastSmsText());
	}

	@Test
	public void wipeFromTheSecurityNumberLocksAndReportsTheDeletion() throws Exception {
		// Stored with +86, as the settings accept it.
		PreferenceHelper.setStringPreference(app, "savenumber", "+86" + SECURITY_NUMBER);
		receiveSms("+86" + SECURITY_NUMBER, "SNshanchu#" + PASSWORD);
		runService();
		assertEquals(SNNormalLockphone.class.getName(), lockScreenStarted());
		waitFor(() -> lastSms() != null);
		assertEquals("+86" + SECURITY_NUMBER, lastSms().getDestinationAddress());
		assertTrue(lastSmsText().equals(context().getString(R.string.send_msg_delete_success))
				|| lastSmsText().equals(context().getString(R.string.send_msg_delete_part_success)));
	}

	@Test
	public void wipeFromAnotherNumberIsRefused() {
		receiveSms(SENDER, "SNshanchu#" + PASSWORD);
		runService();
		assertNull(lockScreenStarted());
		assertEquals(context().getString(R.string.reply_is_not_security_number), lastSmsText());
	}

	@Test
	public void commandsAreIgnoredUntilTheGuardIsSetUp() {
		PreferenceHelper.setBooleanPreference(app, "issendmsg", false);
		receiveSms(SENDER, "SNsuoding#" + PASSWORD);
		assertNull(lockScreenStarted());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aServiceCommandIsAnsweredToTheSafeServer() throws Exception {
		LoopbackServer server = LoopbackServer.start();
		try {
			SafeCommandStandIn safeServer = SafeTestSupport.safeServer(server);
			String command = "{\"username\":\"owner1\",\"id\":7,\"cmd\":\"SNsuoding#" + PASSWORD + "\"}";
			// On a device the receiver gets a ContextWrapper, which this command's path relies on.
			AnalyzeMessageContentReceiver receiver = new AnalyzeMessageContentReceiver();
			Method pending = ShadowBroadcastPendingResult.class.getDeclaredMethod("create", int.class, String.class, Bundle.class, boolean.class);
			pending.setAccessible(true);
			receiver.setPendingResult((BroadcastReceiver.PendingResult) pending.invoke(null, 0, null, null, true));
			receiver.onReceive(new ContextWrapper(app), SafeTestSupport.smsReceived("1069000000000002",
					Base64.encodeToString(command.getBytes("utf-8"), Base64.NO_WRAP)));
			assertEquals(SNNormalLockphone.class.getName(), lockScreenStarted());
			runService();
			JSONObject reply = safeServer.nextReply(5000);
			assertEquals(7, reply.getLong("id"));
			assertEquals(1, reply.getInt("status"));
			assertEquals(2, reply.getInt("cmdType"));
			assertEquals(context().getString(R.string.send_msg_lock_success), reply.getString("message"));
		} finally {
			server.stop();
		}
	}
}
