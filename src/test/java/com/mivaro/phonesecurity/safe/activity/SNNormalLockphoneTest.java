package com.mivaro.phonesecurity.safe.activity;

import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.PASSWORD;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.SECURITY_NUMBER;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.lastSms;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.lastSmsText;
import static com.mivaro.phonesecurity.safe.activity.SafeTestSupport.reportSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest;
import com.mivaro.phonesecurity.service.ActvityObserverService;
import com.mivaro.phonesecurity.tools.OverlayWindow;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ResetPasswordTool;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import com.mivaro.standin.LoopbackServer;
import com.mivaro.standin.safecmd.SafeCommandStandIn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The lock screen that remote lock, alarm and wipe open: unlock with the guard password, the
 * forgotten-password panel, the alarm, the notice after three wrong passwords, its keeper service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeferredCallStateShadow.class)
public class SNNormalLockphoneTest {
	private Application app;
	private SNNormalLockphone lockphone;
	private View screen;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SafeTestSupport.setUpGuard();
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() {
		// The overlay window is one for the whole process; take down what a test left locked.
		OverlayWindow.getInstance(app).hide();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void lock(int commandType) {
		Intent intent = new Intent(app, SNNormalLockphone.class).putExtra("command_type", commandType);
		lockphone = Robolectric.buildActivity(SNNormalLockphone.class, intent).setup().get();
		// The lock UI lives in the overlay window, not in the activity's content.
		screen = lockphone.lockDialog.getRootView();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String panelText(int id) {
		return ((TextView) lockphone.lockDialog.findViewById(id)).getText().toString();
	}

	@Test
	public void onlyTheGuardPasswordUnlocks() {
		lock(1);
		type(R.id.password_input, "wrong1");
		click(R.id.exit);
		assertFalse(lockphone.isFinishing());
		assertEquals(app.getString(R.string.input_password_wrong), lockphone.toastText.getText().toString());

		type(R.id.password_input, PASSWORD);
		click(R.id.exit);
		assertTrue(lockphone.isFinishing());
		assertEquals(ActvityObserverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void anAlarmCommandSoundsTheAlarmAtFullVolumeUntilUnlocked() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		PreferenceHelper.setBooleanPreference(app, "alarm_flag", true);
		lock(2);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		type(R.id.password_input, PASSWORD);
		click(R.id.exit);
		assertFalse(PreferenceHelper.getBooleanPreference(app, "alarm_flag", true));
	}

	@Test
	public void theForgotPanelOffersBothWaysAndTheSecurityAnswerLetsANewPasswordBeSet() {
		lock(1);
		click(R.id.password_forget);
		assertEquals(View.VISIBLE, lockphone.lockDialog.getVisibility());
		assertEquals(app.getString(R.string.setting_forgetpw_password_by_question), panelText(R.id.dialog_line1));
		assertEquals(app.getString(R.string.setting_forgetpw_password_by_mms), panelText(R.id.dialog_line2));
		lockphone.lockDialog.findViewById(R.id.dialog_line1).performClick();
		((EditText) lockphone.lockDialog.findViewById(R.id.setting_forgetpw_answer_edit)).setText("cat");
		lockphone.lockDialog.findViewById(R.id.btn_ok).performClick();
		((EditText) lockphone.lockDialog.findViewById(R.id.new_password)).setText("newpw1");
		((EditText) lockphone.lockDialog.findViewById(R.id.new_password_second)).setText("newpw1");
		lockphone.lockDialog.findViewById(R.id.btn_ok).performClick();
		assertTrue(ValidationUtils.verifyPassword(app, "newpw1"));
	}

	@Test
	public void aResetCodeBySmsBecomesThePasswordOnlyWhenSent() throws Exception {
		lock(1);
		click(R.id.password_forget);
		lockphone.lockDialog.findViewById(R.id.dialog_line2).performClick();
		lockphone.lockDialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(SECURITY_NUMBER, lastSms().getDestinationAddress());
		reportSent(false);
		assertEquals(app.getString(R.string.send_password_result_failed), panelText(android.R.id.text1));
		assertTrue(ValidationUtils.verifyPassword(app, PASSWORD));

		lockphone.lockDialog.findViewById(R.id.btn_ok).performClick();
		click(R.id.password_forget);
		lockphone.lockDialog.findViewById(R.id.dialog_line2).performClick();
		lockphone.lockDialog.findViewById(R.id.btn_ok).performClick();
		assertTrue(lastSmsText().endsWith(ResetPasswordTool.getResetCode()));
		reportSent(true);
		assertEquals(app.getString(R.string.send_password_result_success), panelText(android.R.id.text1));
		assertTrue(ValidationUtils.verifyPassword(app, ResetPasswordTool.getResetCode()));
	}

	@Test
	public void threeWrongPasswordsTextTheSecurityNumber() {
		lock(1);
		for (int i = 0; i < 3; i++) {
			type(R.id.password_input, "wrong1");
			click(R.id.exit);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(SECURITY_NUMBER, lastSms().getDestinationAddress());
		assertEquals(app.getString(R.string.wrong_password_input_three_times), lastSmsText());
	}

	@Test
	public void thePhotoTakenIsUploadedAndItsLinkTexted() throws Exception {
		LoopbackServer server = LoopbackServer.start();
		try {
			SafeCommandStandIn safeServer = SafeTestSupport.safeServer(server);
			lock(1);
			// What the front camera hands over once it has taken the picture.
			new JpegPictureCallback(lockphone.appContext, lockphone.uiHandler).onPictureTaken(new byte[] {1, 2, 3}, null);
			APPAutostartActivityTest.waitFor(() -> lastSms() != null);
			String prefix = app.getString(R.string.take_picture_url);
			assertTrue(lastSmsText().startsWith(prefix + server.baseUrl()));
			assertEquals("owner1", safeServer.photoParams("photo1.jpg").getString("username"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aMessageCanBeSentFromTheLockedPhone() {
		lock(1);
		click(R.id.btn_lock_msg);
		((EditText) lockphone.lockDialog.findViewById(R.id.send_sms_content)).setText("found me?");
		lockphone.lockDialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(SECURITY_NUMBER, lastSms().getDestinationAddress());
		assertEquals("found me?", lastSmsText());
	}

	@Test
	public void theKeeperBringsBackThisLockScreen() throws Exception {
		lock(1);
		Intent keeper = shadowOf(app).getNextStartedService();
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.other.app", "com.other.app.Home");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		ActvityObserverService service = Robolectric.buildService(ActvityObserverService.class, keeper).create().startCommand(0, 1).get();
		try {
			APPAutostartActivityTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent back = shadowOf(app).getNextStartedActivity();
			assertEquals(SNNormalLockphone.class.getName(), back.getComponent().getClassName());
			assertTrue(back.getBooleanExtra("by_service", false));
		} finally {
			// The keeper's thread ends within this test, before another test can start it again.
			ActvityObserverService.setStopped(true);
			Field thread = ActvityObserverService.class.getDeclaredField("observerThread");
			thread.setAccessible(true);
			((Thread) thread.get(service)).join(5000);
		}
	}
}
