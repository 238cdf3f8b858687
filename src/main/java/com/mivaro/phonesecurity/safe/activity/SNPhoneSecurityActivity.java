/*
 * Main phone-security screen. onCreate fills a six-row list of remote features. Each tap on a row,
 * the protect button or the settings menu item first checks the "issendmsg" preference: if it is
 * false the user goes to SNFollowSettingFirstActivity, otherwise a feature screen opens or
 * protection is switched on. The Dialog fields are built lazily and cached, and the
 * password-recovery steps are package-level methods whose listener objects each receive this
 * activity. onResume syncs the button and status text with the "startprotected" preference and
 * registers updateReceiver for "update_ui"; onPause unregisters it, so the two calls must stay
 * paired.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ResetPasswordTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机安全主布局
 */
public class SNPhoneSecurityActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Starts true, and only disablePasswordRequired clears it. Once it is false, the settings menu
     * item opens SNPhoneSecuritySettingActivity without asking for the password. As an instance
     * field, it is true again for every new activity instance.
     */
    boolean passwordRequired = true;   // 是否需要输入手机安全密码
    /**
     * Assigned only when the input-password dialog is first built in onOptionsItemSelected. It
     * stays null until then, which is why onResume checks it before clearing the text.
     */
    EditText passwordEdit;    // 密码输入框
    TextView statusTextView;    // 保护状态提示
    Button protectButton;   // 开启保护状态按钮
    Context context;
    private ListView listView;
    private Resources resources;
    /**
     * Created once in onCreate. It is registered in each onResume and unregistered in each
     * onPause, so it only receives broadcasts while the screen is in the foreground.
     */
    private BroadcastReceiver updateReceiver;   // 更新界面的广播接收者

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_main);
        context = this;
        listView = (ListView) findViewById(R.id.listview);
        protectButton = (Button) findViewById(R.id.button);

        this.setTitle(R.string.main_activity_title);

        // 显示标题，同时也可以将图标作为返回键使用
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
        }
        // 开始保护后的提示文字
        statusTextView = (TextView) findViewById(R.id.textviewmain);
        // 资源
        resources = this.getResources();
        // 开始保护的按钮监听器
        protectButton.setOnClickListener(this);

        String[] titles = {
                resources.getString(R.string.message_after_change_sim),
                resources.getString(R.string.locate_phone),
                resources.getString(R.string.lock_phone),
                resources.getString(R.string.destory_data),
                resources.getString(R.string.alarm_sound),
                resources.getString(R.string.getback_password)};
        //PICTURE_LEFT:左边图片
        int[] pictureToshow = {
                R.drawable.ic_changcard, R.drawable.ic_location,
                R.drawable.ic_lockphone, R.drawable.ic_delectdata,
                R.drawable.ic_alarm, R.drawable.ic_findpassword};
        // Each row map uses the keys PICTURE_LEFT and TITLE, which the adapter's from/to arrays
        // bind by position to iv_left and textview. titles and pictureToshow must keep the same
        // length and order; a shorter picture array makes this loop throw, and a reordered one
        // puts the wrong icon on a row.
        List<Map<String, Object>> data = new ArrayList<>();
        for (int f = 0; f < titles.length; f++) {
            Map<String, Object> map = new HashMap<>();
            map.put("PICTURE_LEFT", pictureToshow[f]);
            map.put("TITLE", titles[f]);
            data.add(map);
        }
        SimpleAdapter listItemAdapter = new SimpleAdapter(SNPhoneSecurityActivity.this,
                data, R.layout.listitem_safe_operate,
                new String[]{"PICTURE_LEFT", "TITLE"},
                new int[]{R.id.iv_left, R.id.textview});
        listView.setAdapter(listItemAdapter);
        listView.setOnItemClickListener(this);
        // Only created here; registration is left to onResume so it follows the foreground
        // lifecycle.
        updateReceiver = new UpdateUiReceiver(this);
    }

    /**
     * Each dialog below is created on its first show and reused afterwards, with two exceptions.
     * progressDialog is set back to null when dismissed, so it is rebuilt next time.
     * sendResultDialog is rebuilt on every call because its message depends on the outcome.
     */
    Dialog progressDialog;  // 进度条
    Dialog newPasswordDialog;   // 创建新密码
    Dialog inputPasswordDialog; // 输入密码
    Dialog questionAnswerDialog;    // 密保问题
    Dialog forgetPasswordDialog;    // 找回密码
    Dialog sendResultDialog;    // 发送结果
    Dialog mmsHintDialog;   // 通过短信找回密码

    /**
     * 发送重置密码的短信
     */
    void sendResetPasswordMessage(int type) {
        // A fresh password is appended to the localized message prefix. The full text and the
        // caller's type go to PreferenceHelper.sendMessage, together with a SecondCheckCallback
        // bound to this activity.
        String password = ResetPasswordTool.newPassword();
        String message = context.getResources().getString(R.string.reset_password_send_mmg) + password;
        PreferenceHelper.sendMessage(context, message, type, new SecondCheckCallback(this));
    }

    /**
     * 选择找回密码的方式
     */
    void showForgetPasswordDialog(Activity act) {
        // Built only once, so the two choices (security question, SMS) and their listener are
        // fixed after the first show.
        if (forgetPasswordDialog == null) {
            String[] items = {
                    getResources().getString(R.string.setting_forgetpw_password_by_question),
                    getResources().getString(R.string.setting_forgetpw_password_by_mms)};
            forgetPasswordDialog = new AlertDialog.Builder(this)
                    .setItems(items, new SimChoiceListener(this, act))
                    .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this))
                    .setTitle(R.string.forget_password)
                    .create();
        }
        forgetPasswordDialog.show();
    }

    /**
     * 通过密保问题找回密码
     */
    void showQuestionAnswerDialog(Activity act) {
        if (questionAnswerDialog == null) {
            Context appContext = act.getApplicationContext();
            View view = act.getLayoutInflater().inflate(R.layout.dialog_forget_password, null);
            EditText questionEdit = (EditText) view.findViewById(R.id.setting_forgetpw_question_edit);
            EditText answerEdit = (EditText) view.findViewById(R.id.setting_forgetpw_answer_edit);
            // The stored "tipquestion" is read only when the dialog is first built. The field is
            // disabled, so the question is displayed but cannot be edited, and later shows reuse
            // this cached text.
            String question = PreferenceHelper.getStringPreference(appContext, "tipquestion");
            questionEdit.setEnabled(false);
            questionEdit.setText(question);
            answerEdit.requestFocus();
            questionAnswerDialog = new AlertDialog.Builder(act)
                    .setTitle(R.string.setting_forgetpw_password_back)
                    .setView(view)
                    .setPositiveButton(android.R.string.ok, new AnswerCheckListener(this, answerEdit, appContext, act))
                    .setNegativeButton(android.R.string.cancel, new DismissAnswerDialogListener(this))
                    .create();
        }
        questionAnswerDialog.show();
    }

    /**
     * 通过短信找回密码的提示
     */
    void showMmsHintDialog(Activity act) {
        // Built once with a fixed title and body taken from string resources; later calls only
        // show it again.
        if (mmsHintDialog == null) {
            Context appContext = act.getApplicationContext();
            View view = act.getLayoutInflater().inflate(R.layout.alertdialog_layout_main, null);
            TextView titleView = (TextView) view.findViewById(R.id.dialog_main_title);
            TextView contentView = (TextView) view.findViewById(R.id.dialog_main_content);
            titleView.setText(R.string.setting_forgetpw_password_back);
            contentView.setText(R.string.setting_forgetpw_mms_txt);
            mmsHintDialog = new AlertDialog.Builder(act)
                    .setTitle(R.string.setting_forgetpw_password_back)
                    .setView(view)
                    .setPositiveButton(android.R.string.ok, new VerifyPasswordListener(this, act, appContext))
                    .setNegativeButton(android.R.string.cancel, new DismissMmsHintDialogListener(this))
                    .create();
        }
        mmsHintDialog.show();
    }

    /**
     * 关闭进度条
     */
    void dismissProgressDialog(Activity act) {
        // Does nothing when the activity is missing or finishing, or when no dialog exists.
        // Setting the field to null afterwards makes the next showProgressDialog build a new
        // instance.
        if (act != null && !act.isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 之后不再需要输入密码
     */
    void disablePasswordRequired() {
        passwordRequired = false;
    }

    /**
     * 创建新密码
     */
    void showNewPasswordDialog(Activity act) {
        if (newPasswordDialog == null) {
            // Built once. The two password fields and the base context are handed to
            // PasswordResetListener, which owns the confirm step.
            Context baseContext = act.getBaseContext();
            View view = LayoutInflater.from(act).inflate(R.layout.include_input_new_password, null);
            EditText newPasswordEdit = (EditText) view.findViewById(R.id.new_password);
            EditText confirmPasswordEdit = (EditText) view.findViewById(R.id.new_password_second);
            newPasswordDialog = new AlertDialog.Builder(act)
                    .setTitle(R.string.input_new_password)
                    .setView(view)
                    .setPositiveButton(android.R.string.ok,
                            new PasswordResetListener(this, newPasswordEdit, confirmPasswordEdit, baseContext))
                    .setNegativeButton(android.R.string.cancel, new DismissResetDialogListener(this))
                    .create();
        }
        newPasswordDialog.show();
    }

    /**
     * 显示进度条
     */
    public final Dialog showProgressDialog(Activity act) {
        // Returns null instead of showing a window on a missing or finishing activity, so callers
        // have to accept a null result.
        if (act == null || act.isFinishing()) {
            return null;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            ((ProgressDialog) progressDialog).setMessage(context.getText(R.string.please_waiting));
            ((ProgressDialog) progressDialog).setIndeterminate(false);
            // Not cancelable, so the back key cannot close it. It stays up until
            // dismissProgressDialog or onDestroy dismisses it.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 显示提示内容信息
     */
    public final void showToast(int id) {
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * 发送结果提示
     */
    public final void showSendResultDialog(Activity act, boolean success) {
        if (act == null || act.isFinishing()) {
            return;
        }
            // Recreated on each call. Example: success true selects send_password_result_success
            // and false selects send_password_result_failed.
            sendResultDialog = new AlertDialog.Builder(act)
                    .setTitle(R.string.send_password_result_title)
                    .setMessage(success ? R.string.send_password_result_success : R.string.send_password_result_failed)
                    .setNegativeButton(R.string.dialog_back, new DismissPromptDialogListener(this)).create();
        sendResultDialog.show();
    }

    /**
     * 实现按返回按键的事件处理
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 设置点击事件监听器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 开启保护
            case R.id.button:
                // "issendmsg" true means setup is done, so the tap stores "startprotected" and
                // swaps the button for the status text. Otherwise the first setup screen opens
                // with call_from 1.
                if (PreferenceHelper.getBooleanPreference(this.getApplicationContext(), "issendmsg", false)) {
                    // Persisted so that onResume shows the same state the next time the screen
                    // returns.
                    PreferenceHelper.setBooleanPreference(this.getApplicationContext(), "startprotected", true);
                    // 将开启保护状态的按钮移除
                    protectButton.setVisibility(View.GONE);
                    // 显示提示文字
                    statusTextView.setVisibility(View.VISIBLE);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("call_from", 1);
                    intent.setClass(this.getApplicationContext(), SNFollowSettingFirstActivity.class);
                    this.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建设置菜单项
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu.add(CharSequence) gives the item the id 0 (Menu.NONE). That id is the case 0 branch
        // in onOptionsItemSelected, so the two must change together.
        MenuItem item = menu.add("Action Button");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item.setIcon(R.drawable.btn_setting);
        return true;
    }

    /**
     * 在销毁的的时候清除指令
     */
    @Override
    protected void onDestroy() {
        // Removes the stored last command inputs when the screen is destroyed. The progress dialog
        // is also dismissed before super.onDestroy so its window does not outlive the activity.
        PreferenceHelper.clearPreference(context, "lastCmdInput_Phone");
        PreferenceHelper.clearPreference(context, "lastCmdInput_Pwd");
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * 设置列表项的监听事件
     */
    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        if (PreferenceHelper.getBooleanPreference(this.getApplicationContext(), "issendmsg", false)) {
            Intent intent = new Intent(this.getApplicationContext(), SNPhoneSecurityDropDownItem.class);
            // SimpleAdapter returns the HashMap built for that row in onCreate, so this cast holds
            // for every row.
            Map<String, Object> map = (HashMap<String, Object>) a.getItemAtPosition(position);

            String result = (String) map.get("TITLE");
            // Rows are matched by comparing the shown title with the same string resources used to
            // build them. The command_type values are 8, 1, 16, 2 and 64 for locate, lock, wipe,
            // alarm and password recovery. Example: tapping the locate_phone row starts
            // SNPhoneSecurityDropDownItem with command_type 8.
            if (resources.getString(R.string.locate_phone).equals(result)) {
                // 定位功能
                intent.putExtra("command_type", 8);
            } else if (resources.getString(R.string.lock_phone).equals(result)) {
                // 锁屏功能
                intent.putExtra("command_type", 1);
            } else if (resources.getString(R.string.destory_data).equals(result)) {
                // 恢复出厂设置
                intent.putExtra("command_type", 16);
            } else if (resources.getString(R.string.alarm_sound).equals(result)) {
                // 响铃
                intent.putExtra("command_type", 2);
            } else if (resources.getString(R.string.getback_password).equals(result)) {
                Log.d("SNPhoneSecurityActivity", "getback_password");
                // 找回密码
                intent.putExtra("command_type", 64);
            } else if (resources.getString(R.string.message_after_change_sim).equals(result)) {
                // 换卡告警
                intent = new Intent(this.getApplicationContext(), SNChangeSIMCardPromptActivity.class);
            } else {
                // No title matched, so no activity is started.
                return;
            }
            startActivity(intent);
        } else {
            // This path sends no call_from extra, while the protect button and the menu item pass
            // 1.
            Intent intent = new Intent();
            intent.setClass(this.getApplicationContext(), SNFollowSettingFirstActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * 设置菜单栏加号的功能
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // Same setup gate as the list and the protect button.
                if (PreferenceHelper.getBooleanPreference(this.getApplicationContext(), "issendmsg", false)) { //判断成功与否作为判断是否继续
                    if (passwordRequired) {// 已设置密码?
                        // Built once. passwordEdit is captured here, so it stays null until the
                        // first time the user opens this menu item.
                        if (inputPasswordDialog == null) {// 密码对话框有没有初始化
                            final LayoutInflater inflater = getLayoutInflater(); // 生成窗口视图
                            @SuppressLint("InflateParams")
                            View passwordView = inflater.inflate(R.layout.dialog_input_password, null);
                            inputPasswordDialog = new AlertDialog.Builder(this)
                                    .setTitle(R.string.settings)
                                    .setView(passwordView)
                                    .setPositiveButton(android.R.string.ok, new PasswordConfirmListener(this))
                                    .setNegativeButton(android.R.string.cancel, new DismissInputDialogListener(this))
                                    .create();
                            passwordEdit = (EditText) passwordView.findViewById(R.id.input_pw_edit);
                            CheckBox showChar = (CheckBox) passwordView.findViewById(R.id.input_pw_checkbox);
                            TextView foregetPasswordText = (TextView) passwordView.findViewById(R.id.input_pw_forgetpw);
                            SpannableString content = new SpannableString(foregetPasswordText.getText());
                            // The underline spans the whole text, from 0 to its length.
                            // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either edge does not
                            // get the underline.
                            content.setSpan(new UnderlineSpan(), 0, foregetPasswordText.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            foregetPasswordText.setText(content);
                            foregetPasswordText.setMovementMethod(LinkMovementMethod.getInstance());
                            showChar.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
                            // The checkbox toggles password visibility, and tapping the underlined
                            // text hands off to CloseDialogClickListener with this activity.
                            foregetPasswordText.setOnClickListener(new CloseDialogClickListener(this));
                        }
                        // 已经初始化了
                        inputPasswordDialog.show();
                    } else { // 未设置密码，直接前往安全中心界面
                        // Reached only after disablePasswordRequired has run on this instance.
                        Intent in = new Intent(this.getApplicationContext(), SNPhoneSecuritySettingActivity.class);
                        this.startActivity(in);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("call_from", 1);
                    intent.setClass(this.getApplicationContext(), SNFollowSettingFirstActivity.class);
                    this.startActivity(intent);
                }
                // Returns true in every branch so the menu event counts as handled.
                return true;
            case android.R.id.home:
                // The home icon acts as up because onCreate sets DISPLAY_HOME_AS_UP; finish simply
                // closes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * 在暂停的时候取消广播接收者的注册
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Must match the register in onResume, because unregistering a receiver that is not
        // registered throws IllegalArgumentException. The activity lifecycle always calls onResume
        // before onPause.
        unregisterReceiver(updateReceiver);
    }

    /**
     * 在回复的时候进行一系列的监听和判断
     */
    @Override
    public void onResume() {
        // Example: with "issendmsg" true and "startprotected" false, the button is visible and the
        // status text is hidden. Only when both are true does the status text replace the button.
        boolean hasUser = PreferenceHelper
                .getBooleanPreference(this, "issendmsg", false);
        if (!hasUser) {
            protectButton.setVisibility(View.VISIBLE);
            statusTextView.setVisibility(View.GONE);
        } else {
            if (PreferenceHelper.getBooleanPreference(this.getApplicationContext(), "startprotected", false)) {
                protectButton.setVisibility(View.GONE);
                statusTextView.setVisibility(View.VISIBLE);
            } else {
                protectButton.setVisibility(View.VISIBLE);
                statusTextView.setVisibility(View.GONE);
            }
        }
        if (passwordEdit != null) {
            // Clears any password typed before the screen was left, so the cached dialog opens
            // with an empty field.
            passwordEdit.setText(R.string.empty_string);
        }
        // 注册广播接收者以更新界面
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_ui");
        this.registerReceiver(updateReceiver, intentFilter);
        super.onResume();
        // Starts a new thread on every resume to run CreateUsersFileRunnable with this activity,
        // keeping that work off the UI thread.
        new Thread(new CreateUsersFileRunnable(this)).start();
    }
}
