/*
 * Shows a full-screen lock view through an overlay window, and keeps it up until the stored lock
 * password is entered or an account login succeeds. onCreate builds the views, disables the
 * keyguard and starts listening for call state. It then calls processExtraData, which reads the
 * command type from the intent and, for every type but 4, binds an assistant service client and
 * registers a result receiver. Password checks and login results end in onUnlockResult. On success
 * that method clears the stored lock settings, hides the overlay, stops the observer service and
 * finishes; from the third failure on, it starts the camera path whose JPEG saveImage writes.
 * Call-state changes swap the lock panel for incoming-call and in-call controls, and callOwner and
 * answerCall place or answer calls from the lock view.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.assistantserver.AssistantServiceClient;
import com.mivaro.assistantserver.ConnectionListener;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.PublicUtils;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.privacy.images.provider.PrivacyFileUtils;
import com.mivaro.phonesecurity.service.ActvityObserverService;
import com.mivaro.phonesecurity.tools.OverlayWindow;
import com.mivaro.phonesecurity.tools.CryptoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Find my phone activity; locks the phone until the lock password or the
 * bound account is entered.
 */
public class FindPhoneLockphone extends Activity implements CompoundButton.OnCheckedChangeListener,
        ConnectionListener {
    private Button btnHangOff;
    TextView txtTime;
    TextView toastView;

    private TextView passwordForget;
    private TextView backSafe;
    private TextView incomingPrompt;
    TextView incomingPrompt2;
    private Button exitButton;
    private TextView acceptButton;
    private TextView refuseButton;
    private TextView callButton;
    private TextView phoneNumberView;
    private CheckBox passwordEnable;
    private OverlayWindow overlayWindow;
    private KeyguardManager.KeyguardLock keyguardLock;
    private View lockView;
    private View accountLayout;
    private View passwordLayout;
    private View incomingLayout;
    private View toSafeLayout;
    private View refuseLayout;
    /**
     * Used as both the flags and the mask in onCreate, so only FLAG_FULLSCREEN is changed on the
     * window.
     */
    private final int windowFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

    // 0 idle, 1 dialing out, 2 ringing, 3 in a call
    int callPhase = 0;
    /**
     * When true, the OFFHOOK branch of onCallStateChanged writes -1 back to the system
     * voice_call_sim_setting once and clears this flag.
     */
    private boolean simSettingSaved = false;
    boolean pendingCall = false;

    /**
     * Same default as the command_type extra. Type 4 shows the camera preview and never binds the
     * service client. Types 1 and 3 take the user name and push token from the client. Type 2
     * opens the setting screen after unlock.
     */
    int commandType = 3;

    /**
     * Chooses which input panel updateLayoutVisibility shows and which failure text onUnlockResult
     * uses.
     */
    boolean isAccountMode = false;
    /**
     * Counts failed unlocks; from the third one on, every further failure triggers the camera path
     * in onUnlockResult.
     */
    private int failedUnlockCount = 0;
    private static boolean sAdminActive;
    TelephonyManager telephonyManager = null;
    LockDialogContainer lockController;
    EditText passwordInput;
    EditText accountInput;
    EditText passwordText;
    Context appContext;
    private SurfaceView cameraView = null;
    SurfaceHolder surfaceHolder;

    Camera camera;
    /**
     * Registered for screen on and off in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

    AssistantServiceClient serviceClient;
    /**
     * Created at most once, and only for command types other than 4.
     */
    private BroadcastReceiver resultReceiver;
    String userName;
    String pushAccount;
    /**
     * Set when a login request is submitted; onUnlockResult clears it for every result.
     */
    boolean loginPending = false;
    LinearLayout lockDialog;

    View pushMsgButton;
    /**
     * startCallTimer sets both to the same instant.
     */
    Long startTime = 0L;
    Long endTime = 0L;
    /**
     * Passed to setOption on a successful unlock and then reset to false.
     */
    boolean uploadedClearLock = false;
    private View.OnClickListener exitClickListener = new LockPhoneCameraClickListener(this);
    private PhoneStateListener phoneStateListener = new CallStateListener(this);
    /**
     * Messages posted here in this class: 0 after repeated failures, 5 two seconds after a toast,
     * 7 when a call timer starts, 8 after a correct password, and 10 three minutes after a login
     * request. Message 1 is removed in onDestroy.
     */
    Handler handler = new LockPhoneHandler(this);

    /** Formats the time between two millisecond values as hh:mm:ss. */
    static String formatDuration(Long start, Long end) {
        // Hours are not wrapped at 24. Example: start 0 and end 3725000 give 3725 seconds, so sec
        // 5, min 62 % 60 = 2 and hour 1, which returns 01:02:05.
        int seconds = (int) ((end - start) / 1000L);
        int sec = seconds % 60;
        int min = seconds / 60 % 60;
        int hour = seconds / 3600;
        return new StringBuffer().append(formatTwoDigits(hour)).append(":").append(formatTwoDigits(min)).append(":")
                .append(formatTwoDigits(sec)).toString();
    }

    /**
     * Tracks callPhase and switches between the lock, incoming-call and in-call layouts. It is
     * called by the phone state listener, and also by onResume, onNewIntent, onConnected and
     * callOwner to resync with the current state.
     */
    void onCallStateChanged(int state) {
        SystemUtils.logDebug("FindPhoneLockphone", "callstate=" + state);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // Ringing hides the lock dialog so the answer and refuse buttons can be reached,
                // and blocks the forgot-password link and the password visibility toggle during
                // the call.
                callPhase = 2;
                lockController.hide();
                incomingPrompt.setText(R.string.lock_incoming);
                incomingPrompt2.setText(R.string.empty_string);
                incomingPrompt.setVisibility(View.VISIBLE);
                incomingLayout.setVisibility(View.VISIBLE);
                toSafeLayout.setVisibility(View.GONE);
                refuseLayout.setVisibility(View.GONE);
                acceptButton.setEnabled(true);
                refuseButton.setEnabled(true);
                passwordForget.setEnabled(false);
                passwordEnable.setEnabled(false);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Restores the system voice call SIM choice to -1 once, if a setting was marked as
                // saved.
                if (simSettingSaved) {
                    Settings.System.putInt(getContentResolver(), "voice_call_sim_setting", -1);
                    simSettingSaved = false;
                }
                // The prompt depends on how the call began: phase 2 means a ringing call was
                // answered and phase 1 means callOwner dialed out. Any other phase leaves the
                // prompt as it was.
                if (callPhase == 2) {
                    incomingPrompt.setText(R.string.lock_incoming_offhook);
                } else if (callPhase == 1) {
                    incomingPrompt.setText(R.string.empty_string);
                    incomingPrompt2.setText(R.string.empty_string);
                }
                refuseLayout.setVisibility(View.VISIBLE);
                txtTime.setVisibility(View.VISIBLE);
                incomingLayout.setVisibility(View.GONE);
                toSafeLayout.setVisibility(View.GONE);
                acceptButton.setEnabled(false);
                refuseButton.setEnabled(true);
                passwordForget.setEnabled(false);
                // Set only after the old phase was read above, because that read picks the prompt.
                callPhase = 3;
                break;
            default:
                // Every state other than ringing or offhook is treated as idle. The call-ended
                // prompt appears only if a call had been tracked.
                if (callPhase != 0) {
                    incomingPrompt.setText(R.string.lock_incoming_end);
                }
                txtTime.setText(R.string.empty_string);
                refuseLayout.setVisibility(View.GONE);
                incomingLayout.setVisibility(View.GONE);
                // The back-to-safety layout is offered only when a user name is known.
                if (TextUtils.isEmpty(userName)) {
                    toSafeLayout.setVisibility(View.GONE);
                } else {
                    toSafeLayout.setVisibility(View.VISIBLE);
                }
                passwordForget.setEnabled(true);
                callButton.setVisibility(View.VISIBLE);
                callButton.setEnabled(true);
                passwordForget.setEnabled(true);
                passwordEnable.setEnabled(true);
                callPhase = 0;
                // onDestroy nulls lockController, so this guard covers call-state updates that
                // arrive after it.
                if (lockController != null) {
                    lockController.showCurrent();
                }
                break;
        }
    }

    static void takePicture(Camera camera, Handler handler) {
        // Only the JPEG callback is given; PictureTakenCallback passes the result on through the
        // handler.
        camera.takePicture(null, null, null, new PictureTakenCallback(handler));
    }

    static void handleCameraError() {
        SystemUtils.logDebug("FindPhoneLockphone", "camera error");
    }

    private static String formatTwoDigits(int value) {
        // Values 0 to 9 get a leading zero; larger values, including hours above 99, are returned
        // unchanged.
        return String.valueOf(value < 10 ? "0" + value : "" + value);
    }

    /** Stores the JPEG data in the find-phone folder and returns its path. */
    static String saveImage(byte[] data) {
        String path;
        // Returns null for null data and an empty string when the file can't be opened. Otherwise
        // it returns a path named after the current time to the second, so pictures taken in the
        // same second map to the same path.
        if (data == null) {
            path = null;
        } else {
            SystemUtils.logDebug("FindPhoneLockphone", "takepicture start saveImage");
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            path = new StringBuilder(String.valueOf(getSaveDirectory())).append("/").append(time).append(".jpg")
                    .toString();
            // mkdir creates only the last folder level, so the storage root above it must already
            // exist.
            File dir = new File(getSaveDirectory());
            if (!dir.exists()) {
                dir.mkdir();
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            int width = bitmap.getWidth();
            int quality = 100;
            // lower the JPEG quality for pictures wider than 480 pixels
            if (width > 480) {
                // Example: width 1280 gives 480 / 1280 * 100 = 37.5, truncated to 37. Widths up to
                // 480 keep quality 100.
                quality = (int) (480.0F / width * 100.0F);
            }
            try {
                SystemUtils.logDebug("FindPhoneLockphone", "saveImage compress=" + quality);
                FileOutputStream stream = new FileOutputStream(path);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                } finally {
                    // A failed close is ignored and the path is still returned.
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                        // nothing
                    }
                }
            } catch (FileNotFoundException e) {
                // An empty string, unlike null, marks a write that failed after data was present.
                path = "";
                SystemUtils.logDebug("FindPhoneLockphone", "takepicture error -- FileNotFoundException");
            }
        }
        return path;
    }

    /**
     * Handles the outcome of a password check or an account login. Result 0 unlocks, 1 counts a
     * failure and 2 reports a server error; any other value only resets the pending state below.
     */
    final void onUnlockResult(final int result) {
        SystemUtils.logDebug("FindPhoneLockphone", "unlockPhone onReceive:Result = " + result);
        if (result == 0) {
            // Clears the stored lock state, lock message and urgency number.
            SettingsDb.upsertSetting(getContentResolver(), "lock_state", "0");
            SettingsDb.upsertSetting(getContentResolver(), "lock_msg", "");
            SettingsDb.upsertSetting(getContentResolver(), "urgency_number", "");
            // Type 4 never binds serviceClient in processExtraData, so the option update is
            // skipped for it.
            if (commandType != 4) {
                // For type 1, upload_clearlock is recorded unless the clear-lock upload has
                // already happened.
                if (commandType == 1 && !uploadedClearLock) {
                    SettingsDb.upsertSetting(getContentResolver(), "upload_clearlock", "1");
                }
                serviceClient.setOption(commandType, uploadedClearLock);
                uploadedClearLock = false;
            }
            // Unlocking hides the overlay, stops listening for calls, stops the observer service
            // and closes the activity; onDestroy repeats some of these steps.
            overlayWindow.hide();
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

            ActvityObserverService.setWatching(false);
            ActvityObserverService.setStopped(true);
            stopService(new Intent(appContext, ActvityObserverService.class));
            finish();
            // Type 2 goes on to the settings screen, with imsi_manage set, once the lock closes.
            if (commandType == 2) {
                Intent to = new Intent(this, FindPhoneSettingActivity.class);
                to.putExtra("imsi_manage", true);
                startActivity(to);
            }
        } else if (result == 1) {
            showToast(appContext, isAccountMode ? R.string.unlock_fail : R.string.text_password_incorrect);
            failedUnlockCount++;
            // From the third failure on, each failure reaches initCamera again. Because initCamera
            // only registers a surface callback, camera may still be null here; message 0 then
            // waits 5000 ms instead of going at once.
            if (failedUnlockCount >= 3) {
                SystemUtils.logDebug("FindPhoneLockphone", "mTryUnlockErrNum = " + failedUnlockCount);
                initCamera();
                if (camera == null) {
                    handler.sendEmptyMessageDelayed(0, 5000L);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        } else if (result == 2) {
            showToast(appContext, R.string.unlock_server_error);
        }
        // Runs for every result, so a new login can be submitted and the waiting dialog closes.
        loginPending = false;
        if (lockController != null) {
            lockController.dismiss();
        }
    }

    /**
     * Both fields must be non-empty before the service client is asked to log in. If login returns
     * false the request was not accepted and a busy toast is shown.
     */
    static void loginWithAccount(FindPhoneLockphone lockphone) {
        String account = lockphone.accountInput.getText().toString();
        String password = lockphone.passwordText.getText().toString();
        if (TextUtils.isEmpty(account)) {
            lockphone.showToast(lockphone.appContext, R.string.account_empty);
        } else if (TextUtils.isEmpty(password)) {
            lockphone.showToast(lockphone.appContext, R.string.password_empty);
        } else {
            lockphone.loginPending = true;
            if (lockphone.serviceClient.login(account, password)) {
                if (lockphone.lockController != null) {
                    // Shows waiting view 1. Any earlier message 10 is replaced by one due in
                    // 180000 ms (three minutes), so only one timeout is ever pending.
                    lockphone.lockController.showView(1);
                    lockphone.lockController.show();
                    lockphone.handler.removeMessages(10);
                    lockphone.handler.sendEmptyMessageDelayed(10, 180000L);
                }
            } else {
                lockphone.showToast(lockphone.appContext, R.string.findphone_service_busy);
            }
        }
    }

    /**
     * The stored value is compared with the encrypted input, not with the raw text.
     */
    static void unlockWithPassword(FindPhoneLockphone lockphone) {
        if (TextUtils.isEmpty(lockphone.passwordInput.getText().toString())) {
            lockphone.showToast(lockphone.appContext, R.string.lock_password_empty);
        } else {
            Context context = lockphone.appContext;
            String input = lockphone.passwordInput.getText().toString();
            String savedPwd = SettingsDb.getSetting(context.getContentResolver(), "wpd");
            // With no local password set, type 1 falls back to the push_wpd setting.
            if (TextUtils.isEmpty(savedPwd) && lockphone.commandType == 1) {
                savedPwd = SettingsDb.getSetting(context.getContentResolver(), "push_wpd");
            }
            // An empty stored password never matches, so every attempt then fails. A match posts
            // message 8 instead of calling onUnlockResult directly.
            if (!TextUtils.isEmpty(savedPwd) && savedPwd.equals(CryptoUtils.encrypt(input))) {
                lockphone.handler.sendEmptyMessage(8);
            } else {
                // A wrong password goes through the same failure path as a failed login, so it
                // counts toward the camera threshold; the input is then cleared.
                lockphone.onUnlockResult(1);
                lockphone.passwordInput.setText("");
            }
        }
    }

    /**
     * Called from onCreate and again from onNewIntent after setIntent. That is why the client and
     * the receiver are created only while still null.
     */
    private void processExtraData() {
        Intent intent = getIntent();
        if (intent != null) {
            commandType = intent.getIntExtra("command_type", 3);
            if (commandType != 4) {
                exitButton.setText(R.string.unlock);
                // Stores the command type as the lock state; onUnlockResult writes 0 back.
                SettingsDb.upsertSetting(getContentResolver(), "lock_state", String.valueOf(commandType));
                if (serviceClient == null) {
                    serviceClient = new AssistantServiceClient(appContext);
                    serviceClient.setListener(this);
                    serviceClient.bind();
                }
                if (resultReceiver == null) {
                    resultReceiver = new SafeResultReceiver(this);
                    try {
                        registerReceiver(resultReceiver,
                                new IntentFilter("com.mivaro.phonesecurity.safe.action.RESULT"));
                    } catch (Exception e) {
                        // nothing
                    }
                }
                // For every type but 4 the preview is shrunk to 1 by 1 pixel and hidden.
                ViewGroup.LayoutParams layoutParams = cameraView.getLayoutParams();
                layoutParams.width = 1;
                layoutParams.height = 1;
                cameraView.setLayoutParams(layoutParams);
                cameraView.setVisibility(View.GONE);
            } else {
                // Type 4 shows the preview, starts the camera path and labels the button as quit
                // rather than unlock.
                exitButton.setText(R.string.quit_show);
                cameraView.setVisibility(View.VISIBLE);
                if (camera == null) {
                    initCamera();
                }
            }
            SystemUtils.logDebug("processExtraData lockFrom:" + commandType);
            // Types other than 1 and 3 have no push account and read the user name from the stored
            // unm setting. Types 1 and 3 ask the service client, and type 3 falls back to unm when
            // the client gives no name. onConnected refreshes both values later.
            if (commandType != 1 && commandType != 3) {
                pushAccount = "";
                userName = SettingsDb.getSetting(getContentResolver(), "unm");
            } else {
                if (serviceClient != null) {
                    pushAccount = serviceClient.getToken();
                    userName = serviceClient.getInfo();
                }
                if (commandType == 3 && TextUtils.isEmpty(userName)) {
                    userName = SettingsDb.getSetting(getContentResolver(), "unm");
                }
            }
            phoneNumberView.setText(userName);
            lockController.setContactInfo(userName, pushAccount);
            // With a push account the dialog switches to view 5; otherwise it is dismissed.
            if (!TextUtils.isEmpty(pushAccount)) {
                lockController.showView(5);
            } else {
                lockController.dismiss();
            }
            updateLayoutVisibility();
        }
    }

    /**
     * Shows exactly one of the account and password panels, and shows the push button only when
     * pushAccount is non-empty.
     */
    private void updateLayoutVisibility() {
        if (isAccountMode) {
            accountLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
        } else {
            accountLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(pushAccount)) {
            pushMsgButton.setVisibility(View.VISIBLE);
        } else {
            pushMsgButton.setVisibility(View.GONE);
        }
    }

    private void startMonitorService() {
        // Passes the command type to the observer service and sets its static flags;
        // onUnlockResult and onDestroy set them back.
        Intent intent = new Intent(appContext, ActvityObserverService.class);
        intent.putExtra("command_type", commandType);
        startService(intent);
        ActvityObserverService.setWatching(true);
        ActvityObserverService.setStopped(false);
    }

    private void initCamera() {
        // Each call adds a fresh CameraSurfaceCallback to the holder, and the view is made visible
        // even when there is no holder.
        if (surfaceHolder != null) {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(new CameraSurfaceCallback(this));
        }
        cameraView.setVisibility(View.VISIBLE);
    }

    final void startCallTimer() {
        // Both times start equal, so a duration formatted right away reads 00:00:00; message 7 is
        // posted at once.
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        handler.sendEmptyMessage(7);
    }

    /** Uses the first storage path unless only the second one already has the folder. */
    private static String getSaveDirectory() {
        String primary = new StringBuilder(String.valueOf(PrivacyFileUtils.getExternalStoragePath()))
                .append("/.com.mivaro.phonesecurity.findbackphone").toString();
        String secondary = new StringBuilder(String.valueOf(PrivacyFileUtils.findExternalSdcard()))
                .append("/.com.mivaro.phonesecurity.findbackphone").toString();
        // Example: if the folder exists only under the external sdcard path, that path is used. If
        // it exists on both paths or on neither, the primary path wins and saveImage creates the
        // folder there.
        return !new File(primary).exists() && new File(secondary).exists() ? secondary : primary;
    }

    static void hideSoftInput(FindPhoneLockphone lockphone) {
        ((InputMethodManager) lockphone.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(lockphone.passwordInput.getWindowToken(), 0);
    }

    /** Answers a ringing call by simulating a headset button press. */
    static void answerCall(FindPhoneLockphone lockphone) {
        // Does nothing unless the phone is ringing at the moment of the call.
        if (lockphone.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            // From API level 15 a single headset-hook key-up is broadcast. Older levels fake a
            // headset plug, a key down, a key up and then an unplug, each sent as an ordered
            // broadcast that requires CALL_PRIVILEGED.
            if (Build.VERSION.SDK_INT >= 15) {
                Intent buttonIntent = new Intent("android.intent.action.MEDIA_BUTTON");
                buttonIntent.putExtra("android.intent.extra.KEY_EVENT",
                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                lockphone.appContext.sendOrderedBroadcast(buttonIntent, null);
                lockphone.startCallTimer();
            } else {
                try {
                    Intent headsetIntent = new Intent("android.intent.action.HEADSET_PLUG");
                    headsetIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    headsetIntent.putExtra("state", 1);
                    headsetIntent.putExtra("microphone", 1);
                    headsetIntent.putExtra("name", "Headset");
                    lockphone.appContext.sendOrderedBroadcast(headsetIntent, "android.permission.CALL_PRIVILEGED");
                    Intent buttonIntent = new Intent("android.intent.action.MEDIA_BUTTON");
                    buttonIntent.putExtra("android.intent.extra.KEY_EVENT",
                            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    lockphone.appContext.sendOrderedBroadcast(buttonIntent, "android.permission.CALL_PRIVILEGED");
                    buttonIntent.putExtra("android.intent.extra.KEY_EVENT",
                            new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    lockphone.appContext.sendOrderedBroadcast(buttonIntent, "android.permission.CALL_PRIVILEGED");
                    headsetIntent.putExtra("state", 0);
                    lockphone.appContext.sendOrderedBroadcast(headsetIntent, "android.permission.CALL_PRIVILEGED");
                    // The timer starts once the broadcasts are sent, whether or not the call was
                    // actually answered; an exception skips it.
                    lockphone.startCallTimer();
                } catch (Exception e) {
                    SystemUtils.logException(e);
                }
            }
        }
    }

    /** Calls the owner's number shown on the lock screen. */
    static void callOwner(FindPhoneLockphone lockphone) {
        // Idle places a call, offhook re-applies the in-call layout, and ringing or any other
        // state does nothing.
        switch (lockphone.telephonyManager.getCallState()) {
            case TelephonyManager.CALL_STATE_IDLE:
                // A SIM card is needed; without one a toast is shown and no call is made.
                if (((TelephonyManager) lockphone.appContext.getSystemService(Context.TELEPHONY_SERVICE))
                        .hasIccCard()) {
                    // Observer watching is turned off before the dialer activity is started.
                    ActvityObserverService.setWatching(false);
                    Uri uri = Uri.parse("tel:" + lockphone.userName);
                    // Local emergency numbers use the emergency call action; a null userName is
                    // never treated as an emergency number.
                    boolean isEmergency = lockphone.userName != null
                            && PhoneNumberUtils.isLocalEmergencyNumber(lockphone.appContext,
                                    lockphone.userName);
                    boolean multiSim = SimCardManager.detectSimMode(lockphone.appContext);
                    int simSetting = Settings.System.getInt(lockphone.getContentResolver(),
                            "voice_call_sim_setting", -1);
                    Intent intent = new Intent(isEmergency ? "android.intent.action.CALL_EMERGENCY"
                            : "android.intent.action.CALL", uri);
                    // On multi-SIM devices with no default voice SIM (-1), slot 0 is requested
                    // through two extras.
                    if (multiSim && simSetting == -1) {
                        intent.putExtra("simId", 0);
                        intent.putExtra("com.android.phone.extra.slot", 0);
                    }
                    lockphone.startActivity(intent);
                    // Phase 1 tells onCallStateChanged that the next offhook belongs to an
                    // outgoing call.
                    lockphone.callPhase = 1;
                    break;
                }
                lockphone.showToast(lockphone.appContext, R.string.no_sim_call);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // A call is already active, so the in-call layout is shown instead of dialing.
                SystemUtils.logDebug("FindPhoneLockphone", "error state offhook, correct it");
                lockphone.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK);
                break;
            default:
                break;
        }
    }

    /** Picks the second smallest supported picture size for the lock camera. */
    static void setCameraParameters(FindPhoneLockphone lockphone) {
        Camera.Parameters parameters = lockphone.camera.getParameters();
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        // With a null list or fewer than two sizes, 320x240 is used.
        if (supportedPictureSizes != null && 1 < supportedPictureSizes.size()) {
            int[] heights = new int[supportedPictureSizes.size()];
            Map<Integer, Integer> widthByHeight = new HashMap<>();
            for (int index = 0; index < supportedPictureSizes.size(); index++) {
                Camera.Size size = supportedPictureSizes.get(index);
                int height = size.height;
                int width = size.width;
                heights[index] = height;
                // The map is keyed by height, so when heights are equal the width listed last
                // wins. Duplicate heights can also make heights[1] equal to the smallest height.
                widthByHeight.put(height, width);
                SystemUtils.logDebug("FindPhoneLockphone",
                        new StringBuilder(String.valueOf(index)).append(": (").append(width).append(",")
                                .append(height).append(")").toString());
            }
            // Example: sizes (640,480), (320,240) and (1280,720) sort to heights 240, 480, 720.
            // heights[1] is 480, which maps to width 640, so 640x480 is set.
            Arrays.sort(heights);
            if (heights.length > 1) {
                parameters.setPictureSize(widthByHeight.get(heights[1]), heights[1]);
            }
        } else {
            parameters.setPictureSize(320, 240);
        }
        // Written as raw parameter keys; rotation is the key that setRotation uses for the JPEG
        // output.
        parameters.set("orientation", "portrait");
        parameters.set("rotation", 270);
        lockphone.camera.setParameters(parameters);
    }

    protected final void setAccountMode(boolean accountMode) {
        // Switching panels clears all three input fields so text typed in one mode doesn't carry
        // over.
        this.isAccountMode = accountMode;
        updateLayoutVisibility();
        passwordInput.setText("");
        accountInput.setText("");
        passwordText.setText("");
    }

    protected final boolean isInAccountMode() {
        return isAccountMode;
    }

    protected final int getCommandType() {
        return commandType;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setPasswordVisible(isChecked);
    }

    private void setPasswordVisible(boolean visable) {
        // Shows plain text when checked and masked text otherwise; the cursor is then put back at
        // the end of the text.
        if (visable) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent src = getIntent();
        // Request this command by service controller ?
        Boolean byService = src.getBooleanExtra("by_service", false);
        sAdminActive = PublicUtils.isDeviceAdminEnable(this);
        appContext = this;
        // Hides the status bar behind the lock view.
        getWindow().setFlags(windowFlags, windowFlags);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state listening starts before the views exist; onResume later resyncs the layout
        // with getCallState.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        KeyguardManager keyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard stays disabled for the activity's lifetime and is re-enabled in onDestroy.
        keyguardLock = keyManager.newKeyguardLock("my_lockscreen");
        // 获取解锁
        keyguardLock.disableKeyguard();

        // Every lock view comes from this one inflated layout, which is shown through the overlay
        // window rather than through setContentView.
        lockView = View.inflate(this, R.layout.findphone_lockscreen, null);

        accountLayout = lockView.findViewById(R.id.layout_account_input);
        passwordLayout = lockView.findViewById(R.id.layout_input_password);
        pushMsgButton = lockView.findViewById(R.id.push_msg_btn);

        exitButton = (Button) lockView.findViewById(R.id.exit);

        passwordForget = (TextView) lockView.findViewById(R.id.password_forget);
        backSafe = (TextView) accountLayout.findViewById(R.id.back_safe);
        passwordInput = (EditText) lockView.findViewById(R.id.password_input);
        accountInput = (EditText) lockView.findViewById(R.id.tv_account);
        passwordText = (EditText) lockView.findViewById(R.id.tv_password);
        passwordEnable = (CheckBox) lockView.findViewById(R.id.password_enable);
        passwordEnable.setOnCheckedChangeListener(this);
        // Applies the checkbox's initial state so the mask matches it before any click.
        setPasswordVisible(passwordEnable.isChecked());

        exitButton.setOnClickListener(exitClickListener);

        pushMsgButton.setOnClickListener(new UploadClickListener(this));
        // Both link texts get a full-length underline and the link color.
        SpannableString spanForget = new SpannableString(passwordForget.getText());
        spanForget.setSpan(new UnderlineSpan(), 0, passwordForget.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordForget.setText(spanForget);
        passwordForget.setMovementMethod(LinkMovementMethod.getInstance());
        passwordForget.setTextColor(getResources().getColor(R.color.privacy_link_text_color));
        passwordForget.setOnClickListener(new ActionButtonListener(this));

        SpannableString spanSafe = new SpannableString(backSafe.getText());
        spanSafe.setSpan(new UnderlineSpan(), 0, backSafe.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        backSafe.setText(spanSafe);
        backSafe.setMovementMethod(LinkMovementMethod.getInstance());
        backSafe.setTextColor(getResources().getColor(R.color.privacy_link_text_color));
        backSafe.setOnClickListener(new LockPhoneCancelListener(this));

        lockDialog = (LinearLayout) lockView.findViewById(R.id.lock_dialog);
        incomingLayout = lockView.findViewById(R.id.lock_incoming_layout);
        toSafeLayout = lockView.findViewById(R.id.lock_to_safe_layout);
        refuseLayout = lockView.findViewById(R.id.lock_refuse_layout);

        btnHangOff = (Button) lockView.findViewById(R.id.btn_hang_off);
        txtTime = (TextView) lockView.findViewById(R.id.txt_time);
        incomingPrompt = (TextView) lockView.findViewById(R.id.incoming_prompt);
        incomingPrompt2 = (TextView) lockView.findViewById(R.id.incoming_prompt2);

        cameraView = (SurfaceView) lockView.findViewById(R.id.lock_surfaceview);
        surfaceHolder = cameraView.getHolder();

        toastView = (TextView) lockView.findViewById(R.id.show_toast);
        toastView.setVisibility(View.GONE);

        acceptButton = (TextView) lockView.findViewById(R.id.btn_lock_incoming_accept);
        refuseButton = (TextView) lockView.findViewById(R.id.btn_lock_incoming_refuse);
        callButton = (TextView) lockView.findViewById(R.id.btn_lock_call);
        phoneNumberView = (TextView) lockView.findViewById(R.id.phone_number);

        // lockController must exist before processExtraData, which calls setContactInfo and
        // showView on it.
        lockController = new LockDialogContainer(this, lockDialog);
        overlayWindow = OverlayWindow.getInstance(this);
        overlayWindow.setView(lockView);
        overlayWindow.show();

        acceptButton.setOnClickListener(new LockPhoneStartListener(this));
        refuseButton.setOnClickListener(new LockPhoneSubmitListener(this));
        btnHangOff.setOnClickListener(new LockPhoneHideListener(this));
        callButton.setOnClickListener(new LockPhoneRetryListener(this));

        // processExtraData needs the views, lockController and cameraView set up above, and
        // startMonitorService needs the command type that processExtraData reads.
        processExtraData();
        startMonitorService();

        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_SCREEN_ON);
        intent.addAction(Intent.ACTION_SCREEN_OFF);
        try {
            // Registration errors are swallowed, so the lock still shows without screen events.
            registerReceiver(screenReceiver, intent);
        } catch (Exception e) {
            // nothing
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate: the keyguard is re-enabled, pending message 1 is dropped, and call
        // listening and both receivers are stopped.
        keyguardLock.reenableKeyguard();
        handler.removeMessages(1);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        try {
            unregisterReceiver(screenReceiver);
            unregisterReceiver(resultReceiver);
        } catch (Exception e) {
            // nothing
        }
        lockController.dismiss();
        // Later callbacks check for null, so nulling it here stops them from reaching the dialog.
        lockController = null;

        if (serviceClient != null) {
            serviceClient.unbind();
        }

        if (camera != null) {
            // Only the preview is stopped here.
            camera.stopPreview();
        }

        ActvityObserverService.setWatching(false);
        ActvityObserverService.setStopped(true);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        // The top task's package is used only in the log line.
        String packageTop = runningTasks.get(0).topActivity.getPackageName();
        SystemUtils.logDebug("FindPhoneLockphone onNewIntent:" + intent.toString() + " topActivity:" + packageTop);

        Boolean byService = intent.getBooleanExtra("by_service", false);
        int lastFrom = intent.getIntExtra("command_type", 3);
        // Intents flagged by_service are ignored, and while the current type is 1 only another
        // type 1 intent replaces it. Example: current 1 and new 3 is ignored, while current 3 and
        // new 1 is processed.
        if (!byService && (commandType != 1 || lastFrom == 1)) {
            setIntent(intent);
            processExtraData();
            if (telephonyManager != null) {
                // Resyncs the layouts, since processExtraData may have reset the dialog and the
                // panels.
                onCallStateChanged(telephonyManager.getCallState());
            } else {
                onCallStateChanged(TelephonyManager.CALL_STATE_IDLE);
            }
            startMonitorService();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the layout in line with any call that started or ended while the activity was
        // paused.
        if (telephonyManager != null) {
            onCallStateChanged(telephonyManager.getCallState());
        } else {
            onCallStateChanged(TelephonyManager.CALL_STATE_IDLE);
        }
    }

    public final void showToast(Context context, int id) {
        // Uses the text view inside the lock layout rather than a system toast; message 5 is
        // posted 2000 ms later.
        toastView.setVisibility(View.VISIBLE);
        toastView.setText(context.getResources().getString(id));
        handler.sendEmptyMessageDelayed(5, 2000L);
    }

    @Override
    public final void onConnected() {
        SystemUtils.logDebug("onConnected");
        String unm = serviceClient.getInfo();
        if (!TextUtils.isEmpty(unm)) {
            userName = unm;
        }
        pushAccount = serviceClient.getToken();
        lockController.setContactInfo(userName, pushAccount);
        updateLayoutVisibility();
        phoneNumberView.setText(userName);
        if (!TextUtils.isEmpty(pushAccount)) {
            // Unlike processExtraData, this also calls show, so view 5 appears once the push
            // account is known.
            lockController.showView(5);
            lockController.show();
        }
        if (telephonyManager != null) {
            onCallStateChanged(telephonyManager.getCallState());
        } else {
            onCallStateChanged(TelephonyManager.CALL_STATE_IDLE);
        }
        // Only the exact string true in data_dirty triggers isReady.
        if ("true".equals(SettingsDb.getSetting(getContentResolver(), "data_dirty"))) {
            serviceClient.isReady();
        }
    }

    @Override
    public final void onDisconnected() {
    }

}
