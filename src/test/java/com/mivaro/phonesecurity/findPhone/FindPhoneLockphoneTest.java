package com.mivaro.phonesecurity.findPhone;

import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.LOCK_PASSWORD;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.app;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.idle;
import static com.mivaro.phonesecurity.findPhone.FindPhoneTestSupport.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.mivaro.assistantserver.AssistantService;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest;
import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;
import com.mivaro.phonesecurity.privacy.images.provider.PrivacyFileUtils;
import com.mivaro.phonesecurity.safe.activity.DeferredCallStateShadow;
import com.mivaro.phonesecurity.safe.activity.SafeTestSupport;
import com.mivaro.phonesecurity.tools.CryptoUtils;
import com.mivaro.phonesecurity.tools.OverlayWindow;
import com.mivaro.standin.LoopbackServer;
import com.mivaro.standin.safecloud.SafeCloudStandIn;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The remote lock screen as the lock command opens it: unlock by lock password, the wrong tries,
 * the owner's message and number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeferredCallStateShadow.class, ImplicitServiceIntents.class, FrontCameraShadow.class})
public class FindPhoneLockphoneTest {
    private LoopbackServer server;
    private SafeCloudStandIn cloud;
    private FindPhoneLockphone lockphone;
    private View screen;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        cloud = FindPhoneTestSupport.startCloud(server);
        FindPhoneTestSupport.guardOn();
        FindPhoneTestSupport.assistantServiceBindable();
    }

    @After
    public void tearDown() throws Exception {
        FindPhoneTestSupport.settle();
        // The overlay window is one for the whole process; take down what a test left locked.
        OverlayWindow.getInstance(app()).hide();
        server.stop();
    }

    /** A command of the push server reaches the app as the push service's broadcast. */
    private void push(String opInf, String data) {
        app().sendBroadcast(new Intent("com.mivaro.cloud.push.pushservice.action.MESSAGE")
                .putExtra("message", "{\"opInf\":\"" + opInf + "\",\"opId\":\"\",\"data\":" + data + "}"));
        idle();
        // The screens' bindings are in the same list as the started services.
        Intent service = shadowOf(app()).getNextStartedService();
        while (service.getStringExtra("message") == null) {
            service = shadowOf(app()).getNextStartedService();
        }
        Robolectric.buildService(AssistantService.class, service).create().startCommand(0, 1);
        idle();
    }

    private void lockCommand(String data) {
        push("6", data);
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(FindPhoneLockphone.class.getName(), lock.getComponent().getClassName());
        lockphone = Robolectric.buildActivity(FindPhoneLockphone.class, lock).setup().get();
        idle();
        // The lock UI lives in the overlay window, not in the activity's content.
        screen = lockphone.lockDialog.getRootView();
    }

    private void tryPassword(String password) {
        ((EditText) screen.findViewById(R.id.password_input)).setText(password);
        screen.findViewById(R.id.exit).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String unlockReply(String account, String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.tv_account)).setText(account);
        ((EditText) screen.findViewById(R.id.tv_password)).setText(password);
        screen.findViewById(R.id.exit).performClick();
        SafeCloudStandIn.Request request = cloud.nextRequest(5000);
        APPAutostartActivityTest.waitFor(() -> !lockphone.loginPending);
        return request.body.optString("deviceId");
    }

    @Test
    public void theLockCommandLocksUntilTheLockPasswordIsEntered() throws Exception {
        lockCommand("{\"uNum\":\"13811112222\",\"msg\":\"Please call me\"}");
        assertEquals("1", setting("lock_state"));
        assertEquals("Please call me", ((TextView) lockphone.lockDialog.findViewById(R.id.lost_info)).getText().toString());
        assertEquals("13811112222", text(R.id.phone_number));

        tryPassword("wrong1");
        assertFalse(lockphone.isFinishing());
        assertEquals(app().getString(R.string.text_password_incorrect), text(R.id.show_toast));

        tryPassword(LOCK_PASSWORD);
        assertTrue(lockphone.isFinishing());
        assertEquals("0", setting("lock_state"));
        assertEquals("clearLoseDataDone", cloud.nextRequest(5000).name);
    }

    @Test
    public void theOwnersClearLostCommandUnlocksThePhone() {
        lockCommand("{}");
        push("14", "{}");
        assertTrue(lockphone.isFinishing());
        assertEquals("0", setting("lock_state"));
    }

    @Test
    public void withoutALockPasswordTheLockCommandsOwnPasswordUnlocks() {
        setting("wpd", "");
        lockCommand("{\"lPwd\":\"" + CryptoUtils.encrypt("pushpw1") + "\"}");
        tryPassword(LOCK_PASSWORD);
        assertFalse(lockphone.isFinishing());
        tryPassword("pushpw1");
        assertTrue(lockphone.isFinishing());
    }

    @Test
    public void threeWrongPasswordsTakeAFrontCameraPictureForTheUpload() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        lockCommand("{}");
        tryPassword("wrong1");
        tryPassword("wrong2");
        SurfaceView preview = (SurfaceView) screen.findViewById(R.id.lock_surfaceview);
        assertTrue(shadowOf(preview).getFakeSurfaceHolder().getCallbacks().isEmpty());

        tryPassword("wrong3");
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 240);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent upload = null;
        for (int i = 0; i < 100 && upload == null; i++) {
            Thread.sleep(50);
            idle();
            for (Intent started = shadowOf(app()).getNextStartedService(); started != null;
                    started = shadowOf(app()).getNextStartedService()) {
                if ("com.mivaro.phonesecurity.safe.action.UPLOAD_PICTURES".equals(started.getAction())) {
                    upload = started;
                }
            }
        }
        assertEquals(AssistantService.class.getName(), upload.getComponent().getClassName());
        File[] pictures = new File(PrivacyFileUtils.getExternalStoragePath(), ".com.mivaro.phonesecurity.findbackphone")
                .listFiles();
        assertEquals(1, pictures.length);
    }

    @Test
    public void onAPhoneWithThreeCamerasThePictureIsTakenWithTheFrontOne() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        ShadowCamera.addCameraInfo(2, new Camera.CameraInfo());
        lockCommand("{}");
        tryPassword("wrong1");
        tryPassword("wrong2");
        tryPassword("wrong3");
        SurfaceView preview = (SurfaceView) screen.findViewById(R.id.lock_surfaceview);
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 240);
        assertNotNull(lockphone.camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void theOwnerNumberCanBeCalledFromTheLockScreen() {
        ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, ITelephony.class, new ITelephony.Default() {
            @Override
            public boolean hasIccCardUsingSlotIndex(int slot) {
                return true;
            }

            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        lockCommand("{\"uNum\":\"13811112222\"}");
        screen.findViewById(R.id.btn_lock_call).performClick();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13811112222", call.getDataString());
    }

    @Test
    public void theBoundAccountUnlocksOnlyWhenTheCloudAcceptsIt() throws Exception {
        lockCommand("{}");
        screen.findViewById(R.id.password_forget).performClick();
        lockphone.lockDialog.findViewById(R.id.dialog_line2).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_account_input).getVisibility());

        String deviceId = unlockReply(FindPhoneTestSupport.ACCOUNT, "guess");
        assertFalse(lockphone.isFinishing());
        assertEquals(app().getString(R.string.unlock_fail), text(R.id.show_toast));

        cloud.bind(deviceId, new JSONObject().put("uid", FindPhoneTestSupport.ACCOUNT));
        unlockReply(FindPhoneTestSupport.ACCOUNT, FindPhoneTestSupport.ACCOUNT_PASSWORD);
        assertTrue(lockphone.isFinishing());
    }

    @Test
    public void theForgottenPasswordIsTextedToTheSecurityNumber() {
        SafeTestSupport.simReady(null);
        lockCommand("{}");
        screen.findViewById(R.id.password_forget).performClick();
        lockphone.lockDialog.findViewById(R.id.dialog_line1).performClick();
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals(FindPhoneTestSupport.SECURITY_NUMBER, sms.getDestinationAddress());
        assertEquals(app().getString(R.string.findphone_send_mima) + LOCK_PASSWORD, String.join("", sms.getParts()));
    }
}
