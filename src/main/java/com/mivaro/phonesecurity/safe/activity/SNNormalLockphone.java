/*
 * Shows a full-screen lock screen through an overlay window and keeps it up until the user
 * unlocks, either with the local lock password or, when the intent's lock_from extra is 1, with an
 * account login sent through an AssistantServiceClient. onCreate inflates the layout, starts
 * ActvityObserverService, registers for call-state changes and may start an alarm;
 * processExtraData then chooses which input layout is visible. Call-state changes drive
 * handleCallState, which swaps the incoming, in-call and idle panels so calls can be answered,
 * refused or placed to a saved or pushed number while locked. Three wrong passwords arm a delayed
 * camera capture, and unlockAndFinish hides the overlay, stops the listener and service, may open
 * the white-list screen, then finishes.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.assistantserver.AssistantServiceClient;
import com.mivaro.assistantserver.ConnectionListener;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.MtkTelephonyHelper;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.device.TelephonyHelper;
import com.mivaro.phonesecurity.safe.lockdialog.LockDialogContainer;
import com.mivaro.phonesecurity.service.ActvityObserverService;
import com.mivaro.phonesecurity.tools.AlarmPlayer;
import com.mivaro.phonesecurity.tools.OverlayWindow;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.SimCardTool;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own password-visibility checkbox listener and the assistant client's
 * connection listener, so onConnected can rerun processExtraData once binding completes.
 */
public class SNNormalLockphone extends Activity implements CompoundButton.OnCheckedChangeListener, ConnectionListener {
    Context appContext;
    /**
     * Set true when a login request goes out in login and reset to false in handleUnlockResult,
     * whatever the result.
     */
    boolean loginInProgress;
    private Button exitButton;
    private TextView forgetPasswordView;
    boolean simFlag = false;
    private EditText passwordInput;
    /**
     * Account and password of the keyguard login layout shown when lockFrom is 1; separate from
     * passwordInput, which holds the local lock password.
     */
    EditText accountInput;
    EditText passwordField;
    private CheckBox passwordCheckBox;
    private TextView pushMsgView;
    private ImageView acceptButton;
    private ImageView refuseButton;
    private ImageView msgButton;
    private ImageView callButton;
    private View mainLayout;
    private View keyguardInputLayout;
    private View passwordInputLayout;
    private View lockIncomingLayout;
    private View lockToSafeLayout;
    private View lockTxtLayout;
    private View lockRefuseLayout;
    private ImageButton hangOffButton;
    TextView callTimeText;
    private TextView incomingPromptText;
    TextView incomingPromptText2;
    TextView toastText;
    LinearLayout lockDialog;
    int callPhase = 0; // 0-空闲；1-呼出；2-来电；3-通话中；
    /**
     * Both are set to the same millisecond timestamp by startCallTimer; formatDuration turns the
     * difference of two such stamps into an H:M:S string.
     */
    Long startTime = 0L;
    Long lastTime = 0L;
    /**
     * Static, so it is shared by every instance; loaded from alarm_flag in onCreate and cleared in
     * unlockAndFinish.
     */
    private static boolean lockPending = false;
    /**
     * Bit flags read from the command_type extra (default 1); onCreate treats the bit with value 2
     * as alarm mode.
     */
    private int commandType = 1;
    TelephonyManager telephonyManager = null;
    Handler uiHandler;
    private OverlayWindow lockController;
    LockDialogContainer lockPanel;
    /**
     * Only incremented, so the capture in checkPassword fires once, on exactly the third failure,
     * and not on later ones.
     */
    private int wrongPasswordCount = 0;
    /**
     * pushMsg and pushPhone come from the assistant's getToken and getInfo; pushPhone is also a
     * possible dial target and affects whether the safe-call panels show.
     */
    private String pushMsg;
    String pushPhone;
    /**
     * Static dual-SIM flag set in onCreate; it decides how SIM readiness is checked in
     * callSafeNumber and unlockAndFinish.
     */
    static boolean isDualSim = false;
    /**
     * True only while callSafeNumber has temporarily written voice_call_sim_setting; the OFFHOOK
     * branch of handleCallState writes -1 back and clears it.
     */
    boolean simSettingChanged = false;
    /**
     * Created and registered at most once, in processExtraData when lockFrom is 1; onDestroy
     * unregisters it only when it exists.
     */
    private BroadcastReceiver resultReceiver;
    private IntentFilter resultFilter;
    AssistantServiceClient assistant;
    /**
     * 锁定来源，1 时通过推送服务解锁，2 时解锁后进入白名单界面
     */
    int lockFrom = 3;
    /**
     * 全屏标志
     */
    private final int fullscreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    /**
     * Holder of previewSurface; a FrontCameraCallback is attached to it after the third wrong
     * password.
     */
    SurfaceHolder surfaceHolder;
    Camera camera;
    private SurfaceView previewSurface = null;

    /**
     * 正常锁定（非特效）Activity
     */
    public SNNormalLockphone() {
        loginInProgress = false;
        // The listeners and the handler are built in the constructor, before onCreate, because
        // onCreate registers phoneStateListener and exitListener right away.
        exitListener = new NormalLockphoneClickListener(this);
        phoneStateListener = new CallStateListener(this);
        alarmScheduled = false;
        // The handler receives what-codes posted in this class: 0 five seconds after the third
        // wrong password, 4 one minute after the alarm starts, 5 two seconds after a toast, and 7
        // when the call timer starts.
        uiHandler = new LockphoneHandler(this);
    }

    private View.OnClickListener exitListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设定双卡模式的标记
        isDualSim = SimCardManager.detectSimMode(this);
        // appContext is the activity itself rather than the application context, so every helper
        // given appContext receives this activity.
        appContext = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 监听来电
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The matching LISTEN_NONE calls are in unlockAndFinish and onDestroy.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // 启动服务
        Intent serviceIntent = new Intent(appContext, ActvityObserverService.class);
        // The service gets the command type and this class's name; the watching and stopped flags
        // set next are reversed in unlockAndFinish.
        serviceIntent.putExtra("command_type", commandType);
        serviceIntent.putExtra("lock_activity", SNNormalLockphone.class.getName());
        startService(serviceIntent);
        ActvityObserverService.setWatching(true);
        ActvityObserverService.setStopped(false);

        // The inflated tree is never passed to setContentView; it is handed to the OverlayWindow
        // below, so every lookup here works on that detached tree.
        View contentView = View.inflate(this, R.layout.activity_lock_phone, null);
        mainLayout = contentView.findViewById(R.id.main_layout);
        keyguardInputLayout = mainLayout.findViewById(R.id.layout_keyguard_input);
        passwordInputLayout = mainLayout.findViewById(R.id.layout_input_password);
        exitButton = (Button)mainLayout.findViewById(R.id.exit); // 退出按钮
        forgetPasswordView = (TextView)mainLayout.findViewById(R.id.password_forget); // 忘记密码
        passwordInput = (EditText)mainLayout.findViewById(R.id.password_input); // 密码输入框
        accountInput = (EditText)mainLayout.findViewById(R.id.tv_account);
        passwordField = (EditText)mainLayout.findViewById(R.id.tv_password);
        passwordCheckBox = (CheckBox)mainLayout.findViewById(R.id.password_enable); // 密码可见
        passwordCheckBox.setOnCheckedChangeListener(this);
        // Applies the checkbox's starting state, since the change listener fires only on later
        // changes.
        setPasswordVisible(passwordCheckBox.isChecked());

        exitButton.setOnClickListener(exitListener);

        SpannableString contentUnderline = new SpannableString(forgetPasswordView.getText());
        // Underlines the whole link text, from index 0 to its full length.
        contentUnderline.setSpan(new UnderlineSpan(), 0, forgetPasswordView.getText().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgetPasswordView.setText(contentUnderline);
        forgetPasswordView.setMovementMethod(LinkMovementMethod.getInstance());
        forgetPasswordView.setTextColor(getResources().getColor(R.color.privacy_link_text_color));
        forgetPasswordView.setOnClickListener(new CancelClickListener(this));

        lockDialog = (LinearLayout)contentView.findViewById(R.id.lock_dialog); // 对话框
        pushMsgView = (TextView)contentView.findViewById(R.id.tv_push_msg); // 推送消息
        lockIncomingLayout = contentView.findViewById(R.id.lock_incoming_layout); // 来电容器
        lockToSafeLayout = contentView.findViewById(R.id.lock_to_safe_layout);
        lockTxtLayout = contentView.findViewById(R.id.lock_txt_layout);
        lockRefuseLayout = contentView.findViewById(R.id.lock_refuse_layout); // 拨打中容器
        hangOffButton = (ImageButton)contentView.findViewById(R.id.btn_hang_off); // 挂断按钮
        callTimeText = (TextView)contentView.findViewById(R.id.txt_time); // 拨打时长
        incomingPromptText = (TextView)contentView.findViewById(R.id.incoming_prompt); // 提示文字
        incomingPromptText2 = (TextView)contentView.findViewById(R.id.incoming_prompt2); // 补充提示
        previewSurface = (SurfaceView)contentView.findViewById(R.id.lock_surfaceview);
        // This holder is what the camera capture in checkPassword attaches to; the surface stays
        // at its layout visibility until then.
        surfaceHolder = previewSurface.getHolder();
        toastText = (TextView)contentView.findViewById(R.id.show_toast);
        // Hidden until showToast displays it; the in-layout TextView stands in for a system toast.
        toastText.setVisibility(View.GONE);

        acceptButton = (ImageView)contentView.findViewById(R.id.btn_lock_incoming_accept); // 接听
        refuseButton = (ImageView)contentView.findViewById(R.id.btn_lock_incoming_refuse); // 拒绝
        msgButton = (ImageView)contentView.findViewById(R.id.btn_lock_msg);
        callButton = (ImageView)contentView.findViewById(R.id.btn_lock_call);

        // OverlayWindow is obtained as a shared instance; it is hidden again only in
        // unlockAndFinish.
        lockController = OverlayWindow.getInstance(this);
        lockController.setView(contentView);
        lockController.show();

        acceptButton.setOnClickListener(new ActionClickListener(this));
        refuseButton.setOnClickListener(new PhoneCallClickListener(this));
        hangOffButton.setOnClickListener(new PhoneDialClickListener(this));
        callButton.setOnClickListener(new SecondActionClickListener(this));
        msgButton.setOnClickListener(new LockMessageClickListener(this));

        // lockPanel must exist before processExtraData runs, because that method calls
        // lockPanel.setPhoneNumber when lockFrom is 1.
        lockPanel = new LockDialogContainer(this, lockDialog);

        processExtraData();

        // The alarm is pending while an alarm command (alarm_flag) has not been ended by an unlock.
        lockPending = PreferenceHelper.getBooleanPreference(appContext, "alarm_flag", false);
        // Bit test on commandType: values 2 and 3 give alarm mode, 1 does not.
        boolean alarmMode = (commandType & 2) != 0;
        // The alarm starts only if alarm mode is requested, this instance has not already started
        // it, and the stored alarm_flag is still set.
        if (alarmMode && !alarmScheduled && lockPending) {
            alarmScheduled = true;
            AlarmPlayer.startAlarm(appContext);
            // 1 * 60 * 1000 = 60,000 ms until message 4 reaches the handler.
            uiHandler.sendEmptyMessageDelayed(4, 1 * 60 * 1000); // 1分钟后停止铃声
        }
    }

    private boolean alarmScheduled = false;
    /**
     * @param state 电话拨打状态
     */
    private void handleCallState(int state) {
        // Called from the listener, onResume and callSafeNumber; besides swapping layouts it
        // advances callPhase: RINGING sets 2, OFFHOOK sets 3, every other state resets it to 0.
        SystemUtils.logDebug("SNNormalLockphone", "callstate=" + state);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                callPhase = 2;
                if (lockPanel != null) {
                    // The lock dialog is hidden while ringing and brought back by resumeDialog in
                    // the idle branch.
                    lockPanel.hideContainer();
                }
                incomingPromptText.setText(R.string.lock_incoming);
                incomingPromptText2.setText(R.string.empty_string);
                incomingPromptText.setVisibility(View.VISIBLE);
                lockIncomingLayout.setVisibility(View.VISIBLE);
                lockToSafeLayout.setVisibility(View.GONE);
                lockTxtLayout.setVisibility(View.GONE);
                lockRefuseLayout.setVisibility(View.GONE);
                acceptButton.setEnabled(true);
                refuseButton.setEnabled(true);
                forgetPasswordView.setEnabled(false);
                passwordCheckBox.setEnabled(false);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Once an outgoing call connects, the default voice SIM setting written by
                // callSafeNumber is put back to -1, and the flag stops it being written again on
                // later OFFHOOK events.
                if (simSettingChanged) {
                    Settings.System.putInt(getContentResolver(), "voice_call_sim_setting", -1);
                    simSettingChanged = false;
                }
                // The prompt depends on the phase before this event: an answered incoming call (2)
                // shows the off-hook text, an outgoing call (1) clears both prompts.
                if (callPhase == 2) {
                    incomingPromptText.setText(R.string.lock_incoming_offhook);
                } else if (callPhase == 1) {
                    incomingPromptText.setText(R.string.empty_string);
                    incomingPromptText2.setText(R.string.empty_string);
                }
                lockRefuseLayout.setVisibility(View.VISIBLE);
                lockIncomingLayout.setVisibility(View.GONE);
                lockToSafeLayout.setVisibility(View.GONE);
                lockTxtLayout.setVisibility(View.GONE);
                acceptButton.setEnabled(false);
                refuseButton.setEnabled(true);
                forgetPasswordView.setEnabled(false);
                callPhase = 3;
                break;
            default:
                // The call-ended text appears only if a call was in progress; an idle event while
                // already idle leaves the prompt alone.
                if (callPhase != 0) {
                    incomingPromptText.setText(R.string.lock_incoming_end);
                }
                callTimeText.setText(R.string.empty_string);
                lockRefuseLayout.setVisibility(View.GONE);
                lockIncomingLayout.setVisibility(View.GONE);
                // The safe-call and message panels show only when a saved number or a pushed
                // number exists; with both empty there is nothing to call.
                if (TextUtils.isEmpty(PreferenceHelper.getStringPreference(appContext, "savenumber"))
                        && TextUtils.isEmpty(pushPhone)) {
                    // 没有收藏号码，且推送号码为空
                    lockToSafeLayout.setVisibility(View.GONE);
                    lockTxtLayout.setVisibility(View.GONE);
                } else {
                    lockToSafeLayout.setVisibility(View.VISIBLE);
                    lockTxtLayout.setVisibility(View.VISIBLE);
                }
                forgetPasswordView.setEnabled(true);
                msgButton.setEnabled(true);
                msgButton.setVisibility(View.VISIBLE);
                callButton.setVisibility(View.VISIBLE);
                callButton.setEnabled(true);
                forgetPasswordView.setEnabled(true);
                passwordCheckBox.setEnabled(true);
                callPhase = 0;
                if (lockPanel != null) {
                    lockPanel.resumeDialog();
                }
                break;
        }
    }

    private PhoneStateListener phoneStateListener;

    /**
     * An inner class, so handleCallState runs on the enclosing activity's views and state.
     */
    private class CallStateListener extends PhoneStateListener {
        private SNNormalLockphone lockphone;
        
        public CallStateListener(SNNormalLockphone context){
            lockphone = context;
        }
        
        // 电话状态更改回调
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            handleCallState(state);
            super.onCallStateChanged(state, phoneNumber);
        }
        
    }

    /**
     * Sends id as the text of an SMS to the saved number through PreferenceHelper, with a
     * SmsFallbackCallback built from the same text.
     */
    void sendPhotoRequest(String id) {
        PreferenceHelper.sendSmsToSavedNumberWithCallback(getApplicationContext(), id, new SmsFallbackCallback(this,
                id));
    }

    private void setPasswordVisible(boolean visible) {
        if (visible) {
            // HideReturnsTransformationMethod shows the password as plain text;
            // PasswordTransformationMethod masks it.
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the caret back at the end after the transformation method changes.
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBoxView, boolean isChecked) {
        setPasswordVisible(isChecked);
    }

    /**
     * 计算通话时长，格式为 时:分:秒
     */
    static String formatDuration(Long start, Long end) {
        // Example: start 0 and end 3,725,000 ms give 3725 s, so seconds 5, minutes 62 % 60 = 2,
        // hours 1, and the result is "01:02:05"; hours are not wrapped, so 100 hours print as
        // three digits.
        int totalSeconds = (int) ((end - start) / 1000L);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        return new StringBuffer().append(twoDigits(hours)).append(":").append(twoDigits(minutes)).append(":")
                .append(twoDigits(seconds)).toString();
    }

    /**
     * 不足两位时补0
     */
    static String twoDigits(int value) {
        // Pads single digits: 7 gives "07", 12 gives "12".
        return String.valueOf(value < 10 ? "0" + value : "" + value);
    }

    static void takePicture(Context context, Camera camera, Handler handler) {
        // Only the JPEG callback is supplied; shutter, raw and postview callbacks are null.
        camera.takePicture(null, null, null, new JpegPictureCallback(context, handler));
    }

    /**
     * 账号登录解锁
     */
    void login() {
        // Each empty field shows its own toast and stops before any request; otherwise the request
        // goes out and the lock panel shows dialog 4 while the result is pending.
        String account = accountInput.getText().toString();
        String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToast(appContext, R.string.account_empty);
        } else if (TextUtils.isEmpty(password)) {
            showToast(appContext, R.string.password_empty);
        } else {
            loginInProgress = true;
            assistant.login(account, password);
            if (lockPanel != null) {
                lockPanel.showDialog(4);
                lockPanel.showContainer();
            }
        }
    }

    /**
     * 处理账号解锁结果
     */
    void handleUnlockResult(int result) {
        SystemUtils.logDebug("SNNormalLockphone", "initKeyguardLock onReceive:Result = " + result);
        // Result 0 clears all three lock flags and unlocks; 1 and 2 show their toasts; any other
        // value only resets the login state. The two lines after the chain still run after
        // unlockAndFinish, since finish does not return early.
        if (result == 0) {
            PreferenceHelper.setBooleanPreference(appContext, "push_lock_flag", false);
            PreferenceHelper.setBooleanPreference(appContext, "alarm_flag", false);
            PreferenceHelper.setBooleanPreference(appContext, "suoding_flag", false);
            unlockAndFinish();
        } else if (result == 1) {
            showToast(appContext, R.string.unlock_fail);
        } else if (result == 2) {
            showToast(appContext, R.string.unlock_server_error);
        }
        loginInProgress = false;
        lockPanel.hideContainer();
    }

    /**
     * 发送密码输错三次的提示
     */
    void sendWrongPasswordNotice() {
        sendPhotoRequest(appContext.getResources().getString(R.string.wrong_password_input_three_times));
    }

    /**
     * 密码验证成功后解锁
     */
    final void unlockAndFinish() {
        // Teardown runs before any new activity starts: overlay hidden, call listener removed,
        // observer flags reset and service stopped, so the lock is not shown again over the next
        // screen.
        lockController.hide();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // 解锁成功,重置标记管理
        ActvityObserverService.setWatching(false);
        ActvityObserverService.setStopped(true);
        // 停止解锁Activity的相关检测，停止服务
        stopService(new Intent(appContext, ActvityObserverService.class));
        lockPending = false;
        if (lockFrom == 2) {
            // 完成解锁动作后，跳转到白名单界面
            boolean cardReady = isDualSim ? true : SimCardTool.isSimReady(appContext, false);
            if (cardReady) {
                SimCardTool simTool = new SimCardTool(appContext);
                if (!isDualSim) {
                    // With one SIM, its IMSI goes in IMSI_KEY_0 and IMSI_KEY_1 is empty.
                    String imsi = simTool.getImsi();
                    Intent addIntent = new Intent(this, SNAddWhiteListActivity.class);
                    addIntent.putExtra("IMSI_KEY_0", imsi);
                    addIntent.putExtra("IMSI_KEY_1", "");
                    addIntent.putExtra("NAME_NEED_MODIFY", true);
                    startActivity(addIntent);
                } else {
                    // With two SIMs, the first entry goes in IMSI_KEY_0 and the second only when
                    // the list holds exactly two; a null or empty list starts no activity.
                    ArrayList<String> list = simTool.getNewSimNumbers();
                    if (list != null) {
                        int size = list.size();
                        if (size > 0) {
                            Intent addIntent = new Intent(this, SNAddWhiteListActivity.class);
                            addIntent.putExtra("IMSI_KEY_0", list.get(0));
                            if (2 == size) {
                                addIntent.putExtra("IMSI_KEY_1", list.get(1));
                            } else {
                                addIntent.putExtra("IMSI_KEY_1", "");
                            }
                            addIntent.putExtra("NAME_NEED_MODIFY", true);
                            startActivity(addIntent);
                        }
                    }
                }
                // The SimCardTool is released after use, whichever branch ran.
                simTool.release();
            }
        }
        finish();
    }

    /**
     * 密码验证
     */
    final void checkPassword() {
        // Empty input only shows a toast and does not count as a wrong attempt.
        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            showToast(appContext, R.string.lock_password_empty);
        } else if (ValidationUtils.verifyPassword(appContext, passwordInput.getText().toString())) {
            // A correct password stops the alarm and clears alarm_flag and suoding_flag;
            // push_lock_flag is cleared only by the account path in handleUnlockResult.
            AlarmPlayer.stopAlarm();
            PreferenceHelper.setBooleanPreference(appContext, "alarm_flag", false);
            PreferenceHelper.setBooleanPreference(appContext, "suoding_flag", false);
            unlockAndFinish();
        } else {
            showToast(appContext, R.string.input_password_wrong);
            passwordInput.setText("");
            passwordInput.requestFocus();
            // 输错3次，启动拍照
            wrongPasswordCount++; 
            // Equality, not >=, so only the third failure arms the capture.
            if (3 == wrongPasswordCount) {
                SystemUtils.logDebug("SNNormalLockphone", "mTryNumber = 3");
                if (surfaceHolder != null) {
                    // Push-buffers type is what camera preview surfaces need on older Android
                    // versions.
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    surfaceHolder.addCallback(new FrontCameraCallback(this));
                }
                // Making the surface visible lets it be created, which is what fires the callback
                // added above.
                previewSurface.setVisibility(View.VISIBLE);
                // 延时5秒
                uiHandler.sendEmptyMessageDelayed(0, 5000L);
            }
        }
    }

    /**
     * @return 拍照指令的JSON数据
     */
    final JSONObject buildPictureCommand() {
        // With no stored user name the object stays empty and is returned as is.
        JSONObject jsonObject = new JSONObject();
        String name = readLastUserName();
        if (!TextUtils.isEmpty(name)) {
            try {
                jsonObject.put("username", name);
                // ID drops the first four digits of the millisecond count, so a 13-digit value
                // keeps its last nine; leading zeros vanish when parsed as a Long.
                jsonObject.put("ID", Long.valueOf(String.valueOf(System.currentTimeMillis()).substring(4)));
                jsonObject.put("cmd", "picture");
                // Local time, formatted with a pattern such as 2-digit month, day, 24-hour clock.
                jsonObject.put("datetime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System
                        .currentTimeMillis())));
            } catch (JSONException e) {
                SystemUtils.logException(e);
            }
        }
        SystemUtils.logDebug("SNNormalLockphone", "json = " + jsonObject.toString());
        return jsonObject;
    }

    /**
     * 读取最后保存的用户名
     */
    final String readLastUserName() {
        // Reads users.txt from the app's private files and returns the last ';'-separated entry;
        // "a;b" and "a;b;" both yield "b", because split drops trailing empty strings.
        String name = null;
        byte[] buf = new byte[1024];
        StringBuffer strBuffer = new StringBuffer();
        FileInputStream inputStream = null;
        try {
            inputStream = openFileInput("users.txt");
            int len = 0;
            while ((len = inputStream.read(buf)) != -1) {
                strBuffer.append(new String(buf, 0, len, "utf-8"));
            }
        } catch (FileNotFoundException e) {
            SystemUtils.logException(e);
        } catch (IOException e) {
            SystemUtils.logException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SystemUtils.logException(e);
                }
            }
        }
        String result = new String(strBuffer);
        if (!TextUtils.isEmpty(result)) {
            String[] array = result.split(";");
            name = array[array.length - 1]; 
        }
        return name;
    }

    /**
     * 开始计时
     */
    final void startCallTimer() {
        // Both stamps start equal, and message 7 is posted at once with no delay.
        startTime = System.currentTimeMillis();
        lastTime = System.currentTimeMillis();
        uiHandler.sendEmptyMessage(7);
    }

    /**
     * 接听来电
     */
    void answerCall() {
        // Acts only while the phone is ringing; in any other state nothing is sent and no timer
        // starts.
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            if (Build.VERSION.SDK_INT >= 15) {
                // From API 15 on, a single ordered MEDIA_BUTTON broadcast with a headset-hook
                // key-up is sent.
                Intent buttonIntent = new Intent("android.intent.action.MEDIA_BUTTON");
                buttonIntent.putExtra("android.intent.extra.KEY_EVENT",
                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                appContext.sendOrderedBroadcast(buttonIntent, null);
                // The timer starts as soon as the broadcast is sent, before any OFFHOOK event
                // confirms the call.
                startCallTimer();
            } else {
                try {
                    // 模拟插入耳机并按下耳机按键
                    Intent headsetIntent = new Intent("android.intent.action.HEADSET_PLUG");
                    headsetIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    headsetIntent.putExtra("state", 1);
                    headsetIntent.putExtra("microphone", 1);
                    headsetIntent.putExtra("name", "Headset");
                    appContext.sendOrderedBroadcast(headsetIntent, "android.permission.CALL_PRIVILEGED");
                    Intent buttonIntent = new Intent("android.intent.action.MEDIA_BUTTON");
                    buttonIntent.putExtra("android.intent.extra.KEY_EVENT",
                            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    appContext.sendOrderedBroadcast(buttonIntent, "android.permission.CALL_PRIVILEGED");
                    buttonIntent.putExtra("android.intent.extra.KEY_EVENT",
                            new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    appContext.sendOrderedBroadcast(buttonIntent, "android.permission.CALL_PRIVILEGED");
                    headsetIntent.putExtra("state", 0);
                    appContext.sendOrderedBroadcast(headsetIntent, "android.permission.CALL_PRIVILEGED");
                    startCallTimer();
                } catch (Exception e) {
                    SystemUtils.logException(e);
                }
            }
        }
    }

    /**
     * 拨打推送号码或收藏号码
     */
    void callSafeNumber() {
        // SIM readiness is read per slot in dual mode and from the single SIM otherwise; slot 0 is
        // always preferred over slot 1.
        int simIndex = 0;
        boolean secondSimReady;
        boolean firstSimReady;
        if (!isDualSim) {
            firstSimReady = SimCardTool.isSimReady(appContext, false);
            secondSimReady = false;
        } else {
            firstSimReady = SimCardTool.isSlotReady(appContext, 0);
            secondSimReady = SimCardTool.isSlotReady(appContext, 1);
        }
        switch (telephonyManager.getCallState()) {
            case TelephonyManager.CALL_STATE_IDLE:
                // Dialing happens only in the idle state with an ICC card present; without a card
                // the no_sim_call toast shows, and the break inside the if skips that toast when a
                // card exists.
                if (((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).hasIccCard()) {
                    // The observer service's watching flag is turned off before any dialing.
                    ActvityObserverService.setWatching(false);
                    if (!SimCardManager.detectSimMode(appContext)) {
                        if (firstSimReady) {
                            // Target rule used in every branch: the pushed number when the lock
                            // came from push (lockFrom 1) and that number is non-empty, otherwise
                            // the saved number.
                            if (lockFrom == 1 && !TextUtils.isEmpty(pushPhone)) {
                                startActivity(new Intent("android.intent.action.CALL",
                                        Uri.parse("tel:" + pushPhone)));
                            } else {
                                String number = PreferenceHelper.getStringPreference(appContext, "savenumber");
                                startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + number)));
                            }
                        }
                    } else {
                        String number = PreferenceHelper.getStringPreference(appContext, "savenumber");
                        // Three dialing paths: a plain CALL intent when detectSimMode reports
                        // false, TelephonyHelper.dialPrivileged with a slot index on multi-SIM
                        // builds, or MtkTelephonyHelper.callGemini on MTK devices.
                        if (TelephonyHelper.isMultiSimEnabled()) {
                            if (firstSimReady) {
                                if (lockFrom == 1 && !TextUtils.isEmpty(pushPhone)) {
                                    TelephonyHelper.dialPrivileged(appContext, pushPhone, 0);
                                } else {
                                    TelephonyHelper.dialPrivileged(appContext, number, 0);
                                }
                            } else if (secondSimReady) {
                                if (lockFrom == 1 && !TextUtils.isEmpty(pushPhone)) {
                                    TelephonyHelper.dialPrivileged(appContext, pushPhone, 1);
                                } else {
                                    TelephonyHelper.dialPrivileged(appContext, number, 1);
                                }
                            }
                        } else if (MtkTelephonyHelper.isMtkSupported(appContext)) {
                            int currentSetting = Settings.System.getInt(getContentResolver(),
                                    "voice_call_sim_setting", 0);
                            // simIndex stays 0 when slot 0 is ready, becomes 1 when only slot 1 is
                            // ready, and -1 when neither is, in which case nothing is dialed.
                            if (!firstSimReady) {
                                if (secondSimReady) {
                                    simIndex = 1;
                                } else {
                                    simIndex = -1;
                                }
                            }
                            // 未设置默认通话卡时，临时指定拨号所用的卡
                            if (currentSetting == -1 && simIndex != -1) {
                                Settings.System.putInt(getContentResolver(), "voice_call_sim_setting",
                                        (int) MtkTelephonyHelper.getSimInfoIdBySlot(appContext, simIndex));
                                simSettingChanged = true;
                            }
                            if (simIndex != -1) {
                                if (lockFrom == 1 && !TextUtils.isEmpty(pushPhone)) {
                                    MtkTelephonyHelper.callGemini(pushPhone, simIndex);
                                } else {
                                    MtkTelephonyHelper.callGemini(number, simIndex);
                                }
                            }
                        }
                    }
                    // callPhase is set to 1 whenever a card exists, even if no branch actually
                    // dialed.
                    callPhase = 1;
                    break;
                }
                showToast(appContext, R.string.no_sim_call);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                SystemUtils.logDebug("SNNormalLockphone", "error state offhook, correct it");
                // If a call is already off-hook, the UI is brought in line with that state instead
                // of dialing.
                handleCallState(TelephonyManager.CALL_STATE_OFFHOOK);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // lockPanel is set to null after dismissal, which is why the other methods test it for
        // null before use.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        lockPanel.dismissDialog();
        lockPanel = null;
        // The assistant is unbound only inside this check, that is only when the result receiver
        // was created.
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
            if (assistant != null) {
                assistant.unbind();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SystemUtils.logDebug("SNNormalLockphone onNewIntent:" + intent.toString());
        // Intents flagged by_service keep the current intent and state; any other intent replaces
        // it and is processed again.
        boolean stillLock = Boolean.valueOf(intent.getBooleanExtra("by_service", false));
        if (!stillLock) {
            setIntent(intent);
            processExtraData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (telephonyManager != null) {
            // Brings the layouts back in line with the real call state each time the activity
            // resumes; a null manager is treated as idle.
            handleCallState(telephonyManager.getCallState());
        } else {
            handleCallState(TelephonyManager.CALL_STATE_IDLE);
        }
    }

    private void processExtraData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults are command type 1 and lockFrom 3 when the extras are absent.
            commandType = intent.getIntExtra("command_type", 1);
            lockFrom = intent.getIntExtra("lock_from", 3);
            SystemUtils.logDebug("processExtraData lockFrom:" + lockFrom);
            if (lockFrom == 1) {
                // 记录监听
                if (lockFrom == 1 && assistant == null) {
                    assistant = new AssistantServiceClient(appContext);
                    assistant.setListener(this);
                    assistant.bind();
                }
                if (resultReceiver == null) {
                    resultReceiver = new ApiResultReceiver(this);
                    if (resultFilter == null) {
                        resultFilter = new IntentFilter("com.mivaro.phonesecurity.safe.action.RESULT");
                    }
                    try {
                        // Any exception from registration is caught and ignored.
                        registerReceiver(resultReceiver, resultFilter);
                    } catch (Exception e) {
                    }
                }
                // The token and info are read on every call; because onConnected calls this method
                // again, they are read once more after binding completes.
                if (assistant != null) {
                    pushMsg = assistant.getToken();
                    pushPhone = assistant.getInfo();
                }
                pushMsgView.setText(pushMsg);
                lockPanel.setPhoneNumber(pushPhone);
                // push_lock_flag stays true until a successful account unlock clears it in
                // handleUnlockResult.
                PreferenceHelper.setBooleanPreference(appContext, "push_lock_flag", true);
            }

            // Push locks (lockFrom 1) show the account keyguard and the push message; every other
            // source shows the local password input.
            if (lockFrom == 1) {
                keyguardInputLayout.setVisibility(View.VISIBLE);
                passwordInputLayout.setVisibility(View.GONE);
                pushMsgView.setVisibility(View.VISIBLE);
            } else {
                keyguardInputLayout.setVisibility(View.GONE);
                passwordInputLayout.setVisibility(View.VISIBLE);
                pushMsgView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onConnected() {
        // Reprocesses the current intent once the service is bound, so token and info can be read
        // from a connected client.
        SystemUtils.logDebug("onConnected");
        // 处理Intent参数
        processExtraData();
    }

    @Override
    public final void onDisconnected() {
    }

    public final void showToast(Context context, int resId) {
        // Each call posts its own message 5 two seconds later; repeated calls do not cancel the
        // earlier ones. The context is used only to look up the string.
        toastText.setVisibility(View.VISIBLE);
        toastText.setText(context.getResources().getString(resId));
        uiHandler.sendEmptyMessageDelayed(5, 2000L);
    }
}
