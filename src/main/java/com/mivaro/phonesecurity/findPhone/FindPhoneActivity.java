/*
 * Drives the find-phone home screen. It shows whether protection is on for an account, and it
 * starts, stops or reconfigures protection through a bound AssistantServiceClient and a set of
 * dialogs. Clicks go through onClick to checkAccountAndLogin or showVerifyDialog, and confirmed
 * credentials become handler messages (REQUEST_LOGON or REQUEST_REPORT_LOGON) sent while a
 * full-screen waiting dialog is up. pendingState records what the screen is waiting for and
 * survives onPause, so onResume can reopen or clear the wait when another activity returns.
 * protectState is rebuilt from the stored "account" setting by refreshAccountState and drives
 * updateSettingButton, and the static helpers take the activity so listener classes can reach its
 * fields.
 */
package com.mivaro.phonesecurity.findPhone;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.accountmanager.AccountUtils;
import com.mivaro.accountmanager.security.AesUtil;
import com.mivaro.assistantserver.AssistantServiceClient;
import com.mivaro.assistantserver.ConnectionListener;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.customui.FullScreenProgressDialog;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.safe.activity.SNPhoneSecurityDropDownItem;
import com.mivaro.phonesecurity.tools.CryptoUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/* 查找手机首页 */
public class FindPhoneActivity extends Activity implements View.OnClickListener, ConnectionListener {

    /**
     * 要验证的账号类型
     */
    final static class DialogType {
        /**
         * Dialog kinds used by showVerifyDialog and submitVerify. LOCAL_ACCOUNT confirms a stop,
         * LOGON and CHANGE_ACCOUNT lead to requestPassword, and RESET_PWD asks the service to
         * reset the password.
         */
        static final int LOGON         = 1;
        static final int LOCAL_ACCOUNT = 0;
        static final int RESET_PWD     = 3;
        /**
         * 更改现有账号
         * */
        static final int CHANGE_ACCOUNT= 2;
    }

    /**
     * 所需等待的状态
     */
    final static class WaitingState{
        /**
         * Values kept in pendingState; NONE is also written as the literal 0 in
         * dismissWaitingDialog and onActivityResult. onResume reads these values to decide whether
         * to reopen the waiting dialog after another screen returns.
         */
        static final int NONE        = 0;
        static final int AUTHEN_OPEN   = 1;
        static final int DIALOG_OPEN   = 2;
        static final int STOP_ALL      = 3;
        static final int REPORT_DATA   = 4;
        static final int SYNC_STATE    = 5;
        static final int DIALOG_CHECK  = 6;
        /**
         * 等待初始化信息
         * */
        static final int INIT_DATA     = 7;

    }

    /**
     * 查找手机的状态
     */
    final static class ProtectState {
        /**
         * Values of protectState; START is also compared as the literal 0 in onClick. UNKNOWN
         * holds only until the first refreshAccountState, which sets START or STOP.
         */
        static final int START   = 0;
        static final int STOP    = 1;
        static final int UNKNOWN = 2;
        private ProtectState() {}
    }

    /**
     * These three codes serve both as request codes in onActivityResult and as the what values of
     * messages sent to handler.
     */
    private static final int REQUEST_CHANGE_ACCOUNT = 103;
    private static final int REQUEST_LOGON          = 102;
    private static final int REQUEST_REPORT_LOGON   = 101;
    /**
     * While true, the settings entry asks for the password before opening
     * FindPhoneSettingActivity; skipSettingsPassword clears it.
     */
    boolean     firstSettingsEntry        = true;
    /**
     * Path of a temporary file that is deleted when result 105 comes back; it is set to null once
     * the file is deleted.
     */
    String tempFilePath;
    /**
     * One of WaitingState. dismissWaitingDialog resets it to NONE, so code that must keep it saves
     * and restores it around the dismiss, as onPause does.
     */
    private int pendingState              = WaitingState.NONE;
    int protectState               = ProtectState.UNKNOWN;
    /**
     * Receives the credential messages and message 100, the delayed timeout posted by
     * showWaitingDialog.
     */
    Handler     handler           = new FindPhoneHandler(this);
    /**
     * Registered in onResume and unregistered in onPause for the safe-service result action.
     */
    private BroadcastReceiver   resultReceiver    = new CommandResultReceiver(this);
    private DialogInterface.OnClickListener     dialogListener    = new ApkDownloadClickListener(this);
    private FullScreenProgressDialog waitingDialog;
    private PopupWindow         popupWindow;
    private DialogInterface.OnClickListener     okListener        = new BindAccountClickListener(this);
    private DialogInterface.OnClickListener     smsOkListener     = new SendVerifyClickListener(this);
    private DialogInterface.OnClickListener     smsCancelListener = new CancelClickListener(this);
    private TextWatcher         smsTextWatcher    = new InputTextWatcher(this);
    Dialog smsSetDialog;
    EditText                    smsPasswordEdit;
    EditText                    smsPhoneEdit;
    EditText                    passwordEdit;
    EditText                    accountEdit;
    String                      password;
    String                      account;
    Dialog                      verifyDialog, passwordDialog, forgetPasswordDialog;
    Dialog                      sendPasswordDialog;
    int                         dialogType;
    AssistantServiceClient      safeService;
    private Button              startButton;
    private View                settingView;
    private TextView accountInfoView;

    private View mainView;
    private ImageView waitingView;
    private View otherPhoneView;
    private View changeAccountView;
    private TextView helpView;

    /**
     * A new dialog is built, and state recorded in pendingState, only when no dialog is held;
     * dismissWaitingDialog here resets pendingState first, so the assignment after it is what
     * remains. If a dialog is already held, pendingState keeps its old value and only the display
     * and the timeout are refreshed.
     */
    private void showWaitingDialog(int state) {
        if (waitingDialog == null) {
            dismissWaitingDialog();

            pendingState = state;
            if (waitingDialog == null) {
                waitingDialog = new FullScreenProgressDialog(this);
            }
            waitingDialog.setMessage("");
            waitingDialog.setCanceledOnTouchOutside(false);
            waitingDialog.setCancelable(false);
        }

        if (waitingDialog != null && !waitingDialog.isShowing()) {
            waitingDialog.show();
        }

        // Each call drops any earlier message 100 and posts a new one 90000 ms (90 s) ahead, so
        // the timeout counts from the latest call.
        handler.removeMessages(100);
        handler.sendEmptyMessageDelayed(100, 90000L);
    }

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException.
     */
    static void setDialogDismissible(Dialog dialog, Boolean dismissible) {
        SystemUtils.setDialogShowing(dialog, dismissible.booleanValue());
    }

    /**
     * Builds the two-item forget-password dialog once and reuses it on later calls; item choices
     * go to ResetCancelListener and Cancel goes to DialogDismissListener.
     */
    static void showForgetPasswordDialog(FindPhoneActivity activity, Activity context) {
        if (activity.forgetPasswordDialog == null) {
            String[] items = {activity.getResources().getString(R.string.findphone_get_password1),
                    activity.getResources().getString(R.string.findphone_get_password2)};
            activity.forgetPasswordDialog = new AlertDialog.Builder(activity)
                    .setItems(items, new ResetCancelListener(activity, context))
                    .setNegativeButton(android.R.string.cancel, new DialogDismissListener(activity))
                    .setTitle(R.string.forget_password).create();
        }
        activity.forgetPasswordDialog.show();
    }

    /**
     * Packs the given credentials under "wpd" and "unm" into a REQUEST_REPORT_LOGON message. The
     * REPORT_DATA wait is shown before the message is sent, so the dialog is up while the handler
     * works.
     */
    static void sendReportMessage(FindPhoneActivity activity, String password, String userName) {
        Bundle bundle = new Bundle();
        bundle.putString("wpd", password);
        bundle.putString("unm", userName);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = REQUEST_REPORT_LOGON;
        activity.showWaitingDialog(WaitingState.REPORT_DATA);
        activity.handler.sendMessage(message);
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, so a 10000-byte input is written as 4096,
     * 4096 and 1808 bytes. Both streams are closed in finally, so the caller's input stream is
     * closed too, even when the copy throws.
     */
    static void copyStreamToFile(InputStream in, File file) throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file), 4096);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Returns at once with a toast when neither Wi-Fi nor mobile data is connected.
     */
    private void checkAccountAndLogin(boolean needLogon){
        if(!SystemUtils.isWifiOrMobileConnected(this)){
            SystemUtils.showToast(this, R.string.current_no_network);
            return;
        }
        // With a device account, the name comes from AccountUtils and the password from the first
        // account of the app's account type, decrypted with AesUtil. Any exception is logged and
        // leaves password as it was.
        if(AccountUtils.hasAccount(this)){
            account = AccountUtils.getAccountName(this);
            try {
                AccountManager mAccountManager = AccountManager.get(this);
                Account[] accounts = mAccountManager.getAccountsByType("com.mivaro");
                password = accounts.length != 0 ? AesUtil.decrypt(mAccountManager.getPassword(accounts[0])) : null;
            } catch (Exception exception) {
                SystemUtils.logException(exception);
            }
            // If the name or password is missing, the user types them in the LOGON dialog; if both
            // are present, requestPassword starts the check straight away.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                showVerifyDialog(DialogType.LOGON);
            } else {
                requestPassword();
            }
        }
        else if(needLogon){
            // Without an account, the login activity is launched under the AUTHEN_OPEN wait.
            // onResume then calls this method again with needLogon false; that reaches the last
            // branch if no account was added and the first branch if one was.
            showWaitingDialog(WaitingState.AUTHEN_OPEN);
            try {
                Intent intent = new Intent("com.mivaro.account.action.LOGIN");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {
                // If no activity handles the login action, startActivity throws and the LOGON
                // dialog is offered instead.
                e.printStackTrace();
                showVerifyDialog(DialogType.LOGON);
            }
        }
        else{
            // Reached only with needLogon false and no account: the wait is closed and
            // pendingState is cleared.
            dismissWaitingDialog();
            pendingState = WaitingState.NONE;
        }
    }

    /**
     * Returns the service's answer for LOCAL_ACCOUNT and RESET_PWD. For LOGON, CHANGE_ACCOUNT and
     * unknown types it returns false, because those go on through requestPassword or do nothing.
     */
    static boolean submitVerify(FindPhoneActivity activity, String account, String password, int dialogType) {
        Boolean result = false;
        switch (dialogType) {
            case DialogType.LOCAL_ACCOUNT:
                // Stops protection with an empty third argument, then waits in SYNC_STATE, which
                // onResume and refreshAccountState treat as waiting for protection to end.
                result = activity.safeService.stopProtect(account, password, new String());
                activity.showWaitingDialog(WaitingState.SYNC_STATE);
                break;
            case DialogType.LOGON:
            case DialogType.CHANGE_ACCOUNT:
                activity.account = account;
                activity.password = password;
                activity.requestPassword();
                break;
            case DialogType.RESET_PWD:
                result = activity.safeService.resetPassword(account, password);
                activity.showWaitingDialog(WaitingState.DIALOG_CHECK);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Builds a new dialog on each call and rebinds accountEdit and passwordEdit to its fields. It
     * also stores dialogType, which the OK listener can then read along with the fields.
     */
    final void showVerifyDialog(int dialogType) {
        this.dialogType = dialogType;
        Builder localBuilder = new Builder(this).setTitle(R.string.dialog_title_prompt);
        int title, label;
        View view = View.inflate(this, R.layout.dialog_account_verify, null);
        TextView logonTitle = (TextView) view.findViewById(R.id.dlg_account_title);
        TextView logonTiplabel = (TextView) view.findViewById(R.id.dlg_account_label);
        accountEdit = (EditText) view.findViewById(R.id.dlg_logid_edit);
        passwordEdit = (EditText) view.findViewById(R.id.dlg_pwd_edit);
        switch (dialogType) {
            // Unknown types fall through to the LOCAL_ACCOUNT texts.
            default:
            case DialogType.LOCAL_ACCOUNT:
                title = R.string.findphone_stop_title;
                label = R.string.findphone_stop_lable;
                if (account != null) {
                    accountEdit.setText(account);
                    passwordEdit.requestFocus();
                }
                break;
            case DialogType.LOGON:
            case DialogType.CHANGE_ACCOUNT:
                title = R.string.findphone_logon_title;
                label = R.string.findphone_logon_lable;
                // Only LOGON prefills the known account; CHANGE_ACCOUNT leaves the field empty so
                // another account can be entered.
                if (dialogType == DialogType.LOGON && !TextUtils.isEmpty(account)) {
                    accountEdit.setText(account);
                    passwordEdit.requestFocus();
                }
                break;
            case DialogType.RESET_PWD:
                title = R.string.findphone_forgetpwd_title;
                label = R.string.findphone_forgetpwd_lable;
                if (account != null) {
                    accountEdit.setText(account);
                    passwordEdit.requestFocus();
                }
                break;
        }
        logonTitle.setText(title);
        logonTiplabel.setText(label);
        // The title resource id is kept as the view's tag.
        view.setTag(title);
        // The dialog cannot be cancelled the default way; back presses go to
        // VerifyDialogBackKeyListener and Cancel goes to ConfirmExitListener.
        verifyDialog = localBuilder.setView(view).setCancelable(false)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, new ConfirmExitListener(this)).create();
        verifyDialog.setOnKeyListener(new VerifyDialogBackKeyListener(this));
        verifyDialog.show();
    }

    /**
     * Builds the send-password dialog on first use from the given activity's layout inflater and
     * reuses it afterwards; OK goes to SimCardCheckClickListener.
     */
    static void showSendPasswordDialog(FindPhoneActivity activity, Activity context) {
        if (activity.sendPasswordDialog == null) {
            context.getApplicationContext();
            View view = context.getLayoutInflater().inflate(R.layout.alertdialog_layout_main, null);
            TextView titleView = (TextView) view.findViewById(R.id.dialog_main_title);
            TextView contentView = (TextView) view.findViewById(R.id.dialog_main_content);
            titleView.setText(R.string.setting_forgetpw_password_back);
            contentView.setText(R.string.findphone_forgetpwd_sendpwd);
            activity.sendPasswordDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.setting_forgetpw_password_back).setView(view)
                    .setPositiveButton(android.R.string.ok, new SimCardCheckClickListener(activity, context))
                    .setNegativeButton(android.R.string.cancel,
                            new DialogDismissListener(activity, activity.sendPasswordDialog))
                    .create();
        }
        activity.sendPasswordDialog.show();
    }

    /**
     * Derives protectState from the stored "account" setting. A non-empty value means START and
     * shows that account. An empty value means STOP and shows either the device account with the
     * change-account entry, or a no-account text.
     */
    final void refreshAccountState() {
        String setting2 = SettingsDb.getSetting(getContentResolver(), "account");
        if (!TextUtils.isEmpty(setting2)) {
            protectState = ProtectState.START;
            account = setting2;
            accountInfoView.setText(getString(R.string.findphone_account_state2) + account);
            changeAccountView.setVisibility(View.GONE);
            // 账号为空
        } else {
            protectState = ProtectState.STOP;
            // Credentials are cleared only while a stop is awaited (SYNC_STATE), where an empty
            // setting confirms that the stop happened.
            if (pendingState == WaitingState.SYNC_STATE) {
                account = "";
                password = "";
            }
            if (AccountUtils.hasAccount(this)) {
                accountInfoView.setText(getString(R.string.findphone_account_state4) + AccountUtils.getAccountName(this));
                changeAccountView.setVisibility(View.VISIBLE);
            } else {
                accountInfoView.setText(R.string.findphone_account_state1);
                changeAccountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike sendReportMessage, this sends empty "wpd" and "unm" values, under the STOP_ALL wait.
     * Each caller sets account and password before calling.
     */
    final void requestPassword() {
        Bundle bundle = new Bundle();
        bundle.putString("wpd", "");
        bundle.putString("unm", "");
        Message localMessage = Message.obtain();
        localMessage.setData(bundle);
        localMessage.what = REQUEST_LOGON;
        showWaitingDialog(WaitingState.STOP_ALL);
        handler.sendMessage(localMessage);
    }

    /**
     * Any state other than START, UNKNOWN included, shows the start text and hides the settings
     * entry.
     */
    final void updateSettingButton() {
        if (protectState == ProtectState.START) {
            startButton.setText(R.string.findphone_close);
            settingView.setVisibility(View.VISIBLE);
        } else {
            startButton.setText(R.string.findphone_start);
            settingView.setVisibility(View.GONE);
        }
    }

    /**
     * Also cancels the pending timeout message and drops the dialog instance, so the next
     * showWaitingDialog builds a fresh one and records its state.
     */
    final void dismissWaitingDialog() {
        handler.removeMessages(100);
        pendingState = 0;
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog = null;
    }

    /**
     * After this, the settings entry opens settings directly for as long as this activity instance
     * lives.
     */
    static void skipSettingsPassword(FindPhoneActivity activity) {
        activity.firstSettingsEntry = false;
    }

    static void showResetPasswordDialog(FindPhoneActivity activity) {
        activity.showVerifyDialog(DialogType.RESET_PWD);
    }

    static void showCheckWaiting(FindPhoneActivity activity) {
        activity.showWaitingDialog(WaitingState.DIALOG_CHECK);
    }

    /**
     * Decrypts the stored "wpd" setting, appends it to the message text and sends it by multipart
     * SMS to the value stored under "unm". The send call's result is returned, and the later
     * outcome goes to SendResultCallback.
     */
    static boolean sendPasswordSms(FindPhoneActivity activity) {
        String decoded = CryptoUtils.decrypt(SettingsDb.getSetting(activity.getContentResolver(), "wpd"));
        String message = activity.getResources().getString(R.string.findphone_send_mima) + decoded;
        return PreferenceHelper.sendMultipartSms(activity, SettingsDb.getSetting(activity.getContentResolver(), "unm"), message,
                new SendResultCallback(activity));
    }

    /**
     * Asks the service for readiness only when "has_inited" is not "true" or "data_dirty" is
     * "true".
     */
    @Override
    public final void onConnected() {
        SystemUtils.logDebug("SafeServiceManager onConnected");
        String hasInit = SettingsDb.getSetting(getContentResolver(), "has_inited");
        String setting1 = SettingsDb.getSetting(getContentResolver(), "data_dirty");
        if (!"true".equals(hasInit) || "true".equals(setting1)) {
            safeService.isReady();
        }
    }

    @Override
    public final void onDisconnected() {
        SystemUtils.logDebug("SafeServiceManager onDisConnected");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHANGE_ACCOUNT:
                if (resultCode == RESULT_OK) {
                    // OpId picks the outcome: 0 and 1 set or clear the protected account, 2 passes
                    // credentials on for checking, and 3 opens the settings page.
                    int opId = data.getIntExtra("OpId", -1);
                    String account = data.getStringExtra("account");
                    String pwd = data.getStringExtra("pwd");
                    switch (opId) {
                        case 0:
                        case 1:
                            dismissWaitingDialog();
                            // A non-empty account turns protection on and is stored with
                            // start_protect "true"; an empty one turns protection off and clears
                            // both settings. refreshAccountState then re-reads the stored account,
                            // so the stored value decides what is shown.
                            if (!TextUtils.isEmpty(account)) {
                                this.protectState = ProtectState.START;
                                this.account = account;
                                SettingsDb.upsertSetting(getContentResolver(), "account", this.account);
                                SettingsDb.upsertSetting(getContentResolver(), "start_protect", "true");
                                SystemUtils.logDebug("Start findback success, account is: " + this.account);
                            } else {
                                this.protectState = ProtectState.STOP;
                                SettingsDb.upsertSetting(getContentResolver(), "start_protect", "false");
                                this.account = "";
                                SettingsDb.upsertSetting(getContentResolver(), "account", "");
                            }
                            refreshAccountState();
                            updateSettingButton();
                            break;
                        case 2:
                            // The returned account and password are checked through
                            // requestPassword.
                            pendingState = WaitingState.DIALOG_OPEN;
                            this.account = account;
                            this.password = pwd;
                            requestPassword();
                            break;
                        case 3:
                            startActivity(new Intent(this, FindPhoneSettingActivity.class));
                            pendingState = 0;
                            dismissWaitingDialog();
                            break;
                    }
                } else {
                    // Any result other than OK only closes the wait.
                    dismissWaitingDialog();
                }
                break;
            case REQUEST_REPORT_LOGON:
            case REQUEST_LOGON:
                // With no data, a logon result closes the whole screen when no account is bound
                // and otherwise only the wait; a report result clears the held credentials.
                if (data == null) {
                    if (requestCode == REQUEST_LOGON) {
                        if (!SettingsDb.isAccountBound(getContentResolver())) {
                            finish();
                        } else {
                            dismissWaitingDialog();
                        }
                    } else {
                        this.account = "";
                        this.password = "";
                        dismissWaitingDialog();
                    }
                    return;
                }
                dismissWaitingDialog();
                // The returned "wpd" and "unm" go to the handler: as a report under REPORT_DATA
                // when protection is on, otherwise as a logon under STOP_ALL. The wait is
                // dismissed first so that showWaitingDialog records the new state.
                String temPwd = data.getStringExtra("wpd");
                String temName = data.getStringExtra("unm");
                Bundle bundle = new Bundle();
                bundle.putString("wpd", temPwd);
                bundle.putString("unm", temName);
                Message message = Message.obtain();
                message.setData(bundle);
                if (this.protectState != ProtectState.START) {
                    message.what = REQUEST_LOGON;
                    showWaitingDialog(WaitingState.STOP_ALL);
                } else {
                    message.what = REQUEST_REPORT_LOGON;
                    showWaitingDialog(WaitingState.REPORT_DATA);
                }
                handler.sendMessage(message);
                break;
            case 105:
                // Restart the push service and remove the temporary file
                Intent localIntent1 = new Intent("com.mivaro.cloud.push.pushservice.action.START");
                // A failure to start the service is only logged, and the temporary file is still
                // removed.
                try {
                    startService(localIntent1);
                } catch (Exception e) {
                    SystemUtils.logException(e);
                }
                // tempFilePath is cleared only when the file existed and a delete was attempted.
                File file = new File(tempFilePath);
                if (file.exists()) {
                    file.delete();
                    tempFilePath = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case android.R.id.title:
                finish();
                break;
            case R.id.setting:
                // 0 is ProtectState.START. With protection on, settings need a bound account and,
                // on first entry, the password dialog; with protection off, the tap starts the
                // login flow.
                if (protectState == 0) {
                    if (SettingsDb.isAccountBound(getContentResolver())) {
                        // 进入设置页面前先显示输入用户密码页面
                        if (firstSettingsEntry) {
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.dialog_input_password, null);
                            // This local passwordEdit shadows the field of the same name and is
                            // the one PasswordCheckListener receives.
                            final EditText passwordEdit = (EditText) layout
                                    .findViewById(R.id.input_pw_edit);
                            passwordDialog = new AlertDialog.Builder(FindPhoneActivity.this)
                                    .setTitle(R.string.settings).setView(layout)
                                    .setPositiveButton(android.R.string.ok,
                                            new PasswordCheckListener(FindPhoneActivity.this,
                                                    passwordEdit))
                                    .setNegativeButton(android.R.string.cancel,
                                            new DialogDismissListener(FindPhoneActivity.this,
                                                    passwordDialog)).create();
                            CheckBox checkBox = (CheckBox) layout
                                    .findViewById(R.id.input_pw_checkbox);
                            TextView textView = (TextView) layout
                                    .findViewById(R.id.input_pw_forgetpw);
                            // Underlines the whole forget-password text; tapping it goes to
                            // ResetConfirmListener.
                            SpannableString content = new SpannableString(textView.getText());
                            content.setSpan(new UnderlineSpan(), 0, textView.getText().length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 下划线
                            textView.setText(content);
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            checkBox.setOnCheckedChangeListener(new PasswordEditVisibilityListener(
                                    FindPhoneActivity.this, passwordEdit));
                            textView.setOnClickListener(new ResetConfirmListener(
                                    FindPhoneActivity.this));
                            passwordDialog.show();
                        } else {
                            startActivity(new Intent(this, FindPhoneSettingActivity.class));
                        }
                    } else {
                        // Without a bound account, a popup anchored under the settings entry
                        // offers the SMS setup. A background drawable is set so that outside
                        // touches can close it.
                        LayoutInflater localLayoutInflater = LayoutInflater.from(this);
                        View localView = localLayoutInflater.inflate(R.layout.popup_view, null);
                        popupWindow = new PopupWindow(localView,
                                getResources().getDimensionPixelSize(R.dimen.popwindow_width),
                                getResources().getDimensionPixelSize(R.dimen.popwindow_height));

                        View completeInfoBtn = localView.findViewById(R.id.complete_info_btn);
                        completeInfoBtn.setOnClickListener(this);
                        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        this.popupWindow.setOutsideTouchable(true);
                        this.popupWindow.setFocusable(true);
                        this.popupWindow.showAsDropDown(view);
                    }
                } else {
                    this.checkAccountAndLogin(true);
                }
                break;
            case R.id.help:
                startActivity(new Intent(this, FindPhoneHelpActivity.class));
                break;
            case R.id.start:
                // When protection is off or unknown, the tap goes to login. When it is on, a
                // network is needed, and then the LOCAL_ACCOUNT dialog confirms the stop.
                if (this.protectState != ProtectState.START) {
                    this.checkAccountAndLogin(true);
                } else if (!SystemUtils.isWifiOrMobileConnected(this)) {
                    SystemUtils.showToast(this, R.string.current_no_network);
                } else {
                    this.showVerifyDialog(DialogType.LOCAL_ACCOUNT);
                }
                break;
            case R.id.change_account:
                // Without a device account name, the tap runs the login flow instead of offering
                // an account change.
                if (TextUtils.isEmpty(AccountUtils.getAccountName(this))) {
                    this.checkAccountAndLogin(true);
                    return;
                } else {
                    this.showVerifyDialog(DialogType.CHANGE_ACCOUNT);
                }
                break;
            case R.id.findotherphone:
                startActivity(new Intent(this, SNPhoneSecurityDropDownItem.class));
                break;
            case R.id.complete_info_btn:
                // Any earlier SMS dialog is closed and dropped, so the edit fields below belong to
                // the new one. This button lives in the popup, so popupWindow is set whenever this
                // case runs.
                if (this.smsSetDialog != null) {
                    if (this.smsSetDialog.isShowing()) {
                        this.smsSetDialog.dismiss();
                    }
                    this.smsSetDialog = null;
                }
                Builder localBuilder = new Builder(this)
                        .setTitle(R.string.findphone_sms_set_title);
                View localView = View.inflate(this, R.layout.view_findphone_smsset, null);
                this.smsPasswordEdit = (EditText) localView.findViewById(R.id.password);
                this.smsPhoneEdit = (EditText) localView.findViewById(R.id.phone_number);
                this.smsPasswordEdit.addTextChangedListener(this.smsTextWatcher);
                this.smsPhoneEdit.addTextChangedListener(this.smsTextWatcher);
                ((CheckBox) localView.findViewById(R.id.input_pwd_checkbox))
                        .setOnCheckedChangeListener(new PasswordVisibilityListener(this));
                this.smsSetDialog = localBuilder.setView(localView).setCancelable(false)
                        .setPositiveButton(R.string.alert_dialog_ok, this.smsOkListener)
                        .setNegativeButton(R.string.button_revert, this.smsCancelListener).create();
                this.smsSetDialog.setOnKeyListener(new DismissOnBackListener(this));
                this.smsSetDialog.show();
                this.popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_findphone);

        View layout_title = (View) findViewById(android.R.id.title);
        layout_title.setOnClickListener(this);

        settingView = findViewById(R.id.setting);
        settingView.setOnClickListener(this);

        startButton = (Button) findViewById(R.id.start);
        startButton.setOnClickListener(this);

        otherPhoneView = findViewById(R.id.findotherphone);
        otherPhoneView.setOnClickListener(this);

        changeAccountView = findViewById(R.id.change_account);
        changeAccountView.setOnClickListener(this);

        helpView = (TextView) findViewById(R.id.help);
        helpView.setOnClickListener(this);

        mainView = findViewById(R.id.main_ui);
        waitingView = (ImageView) findViewById(R.id.waitingView);

        findViewById(R.id.findotherphone).setOnClickListener(this);

        accountInfoView = (TextView) findViewById(R.id.account_info);

        SystemUtils.logDebug("initSafeServiceManager");
        // The service client is created and bound once per instance; onConnected follows when the
        // connection is up, and onDestroy unbinds it.
        if (safeService == null) {
            safeService = new AssistantServiceClient(this);
            safeService.bind();
            safeService.setListener(this);

        }
    }

    @Override
    protected void onDestroy() {
        if (safeService != null) {
            safeService.unbind();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Removes the receiver registered in onResume, keeping the two calls paired.
        this.unregisterReceiver(this.resultReceiver);

        // dismissWaitingDialog resets pendingState, so it is saved and restored here to let
        // onResume know what was awaited.
        int temStateNumber = pendingState;
        this.dismissWaitingDialog();
        pendingState = temStateNumber;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.registerReceiver(this.resultReceiver, new IntentFilter(
                "com.mivaro.phonesecurity.safe.action.RESULT"));
        this.refreshAccountState();
        this.updateSettingButton();

        SystemUtils.logDebug("Dialog waiting state:" + this.pendingState);
        // Dirty data counts only while the service is not active. In that case the INIT_DATA wait
        // is shown if the service reports ready, and pendingState is not examined.
        boolean isDataDirty = "true".equals(SettingsDb.getSetting(getContentResolver(),
                "data_dirty"))
                && !this.safeService.isActive();
        if (isDataDirty) {
            if (this.safeService.isReady()) {
                showWaitingDialog(WaitingState.INIT_DATA);
            }
        } else
            switch (this.pendingState) {
                // NONE and REPORT_DATA only close any wait.
                case WaitingState.NONE:
                case WaitingState.REPORT_DATA:
                    dismissWaitingDialog();
                    return;
                // Back from the login activity: the account check runs again without launching
                // login a second time.
                case WaitingState.AUTHEN_OPEN:
                    dismissWaitingDialog();
                    this.checkAccountAndLogin(false);
                    return;
                case WaitingState.STOP_ALL:
                case WaitingState.SYNC_STATE:
                    // The wait is shown again only while the awaited change has not happened:
                    // SYNC_STATE waits for STOP and STOP_ALL waits for START. For example, after a
                    // stop request with protectState still START, SYNC_STATE reopens the dialog if
                    // the service is active. Once refreshAccountState reports STOP, pendingState
                    // is cleared instead.
                    if (pendingState == WaitingState.SYNC_STATE && this.protectState != ProtectState.STOP
                            || pendingState == WaitingState.STOP_ALL && this.protectState != ProtectState.START) {
                        if (this.safeService.isActive()) {
                            showWaitingDialog(pendingState);
                        } else {
                            SystemUtils.logDebug("bind&unbind state error");
                        }
                    } else {
                        pendingState = WaitingState.NONE;
                    }
                    return;
                // DIALOG_OPEN and any other state leave pendingState and the screen as they are.
                case WaitingState.DIALOG_OPEN:
                default:
                    break;
            }
    }
}
