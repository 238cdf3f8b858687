/*
 * Password entry screen whose behaviour depends on the intent action. With the set_pwd action it
 * shows a next button that passes the new password on to PrivacyProtectPassword. With the
 * reset_pwd, change_pwd and set_virpwd actions it shows a custom title bar whose save button
 * stores the result at once. Both paths first run validatePasswords on the password and
 * confirmation boxes. The real and virtual passwords are kept in preferences in encrypted form.
 * The save paths refuse a new value whose encrypted form equals the other stored password.
 */
package com.mivaro.phonesecurity.privacy;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.phonesecurity.PhonesecurityApp;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.customui.EditBox;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;

/**
 * 隐私设置密码页面
 */
public class PrivacySetPassword extends Activity implements View.OnClickListener {
    /**
     * Switches both boxes together between plain and masked text.
     */
    private CheckBox passwordCheckBox;
    EditBox password;
    EditBox confirmPassword;
    /**
     * Intent action captured in onCreate, where it drives the title, hints and buttons; onClick
     * rereads the intent's action directly instead.
     */
    private String action;
    /**
     * A single watcher instance, created in the constructor, is attached to both boxes so edits in
     * either reach the same object.
     */
    private TextWatcher watcher;
    private TextView titleText;
    private View cancelView;
    private View customTitleView;
    private View saveView;
    /**
     * Shown only for the set_pwd action, and disabled when the screen is created.
     */
    Button nextButton;
    /**
     * Extra hint text that is visible only for set_pwd.
     */
    private TextView hintText;
    private Context context;

    public PrivacySetPassword() {
        this.watcher = new PasswordTextWatcher(this);
    }

    /**
     * Sets the hint string resources of the password box and then the confirmation box.
     */
    private void setHints(final int passwordHintId, final int confirmHintId) {
        this.password.setHint(passwordHintId);
        this.confirmPassword.setHint(confirmHintId);
    }

    /**
     * Writes only the result of encryptPassword, under the real-password key
     * privacy_contacts_password.
     */
    private void savePassword(final String plainPassword) {
        PreferenceHelper.setStringPreference(this.getApplicationContext(), "privacy_contacts_password", ValidationUtils.encryptPassword(plainPassword));
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure: empty password, bad format,
     * empty confirmation, then mismatch. On a failure it focuses the box at fault and shows one
     * toast. It returns true only when every check passes.
     */
    private boolean validatePasswords(final EditBox passwordBox, final EditBox confirmBox) {
        final String passwordText = passwordBox.getText().toString();
        final String confirmText = confirmBox.getText().toString();
        boolean valid;
        if (TextUtils.isEmpty((CharSequence) passwordText)) {
            passwordBox.requestEditFocus();
            SystemUtils.showToast(this.context, R.string.please_input_password_isempty);
            valid = false;
        } else {
            // Results of 1 or less pass. A result of 2 means the password is too short, and any
            // higher value, such as 3, shows the illegal-password toast.
            final int checkPasswordFormat = ValidationUtils.checkPasswordFormat(passwordText);
            if (checkPasswordFormat > 1) {
                int messageId;
                if (checkPasswordFormat == 2) {
                    messageId = R.string.input_password_is_short;
                } else {
                    messageId = R.string.input_password_is_illegal;
                }
                passwordBox.requestEditFocus();
                SystemUtils.showToast(this.context, messageId);
                valid = false;
            } else if (TextUtils.isEmpty((CharSequence) confirmText)) {
                confirmBox.requestEditFocus();
                SystemUtils.showToast(this.context, R.string.input_confirm_password_is_empty);
                valid = false;
            } else {
                // The comparison is on the raw text, so letters that differ only in case count as
                // a mismatch.
                if (!passwordText.equals(confirmText)) {
                    confirmBox.requestEditFocus();
                    SystemUtils.showToast(this.context, R.string.password_not_match);
                    valid = false;
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * Closes this screen when the request started by the next button, code 101, comes back with
     * result code -1; any other result leaves the screen open.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 101 && resultCode == -1) {
            this.finish();
        }
    }

    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.password_enable: {
                // When checked, HideReturnsTransformationMethod shows plain text; when unchecked,
                // PasswordTransformationMethod masks it. Both boxes switch together.
                if (this.passwordCheckBox.isChecked()) {
                    this.password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    this.confirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    this.password.setTransformationMethod((TransformationMethod) PasswordTransformationMethod.getInstance());
                    this.confirmPassword.setTransformationMethod((TransformationMethod) PasswordTransformationMethod.getInstance());
                }
                // Moves each cursor to the end of its text after the switch, so typing continues
                // from the end.
                this.password.setSelection(this.password.getText().toString().length());
                this.confirmPassword.setSelection(this.confirmPassword.getText().toString().length());
                break;
            }
            case R.id.button_next: {
                // The plain password travels to PrivacyProtectPassword as an intent extra with the
                // set_pw_protect action; nothing is written to preferences on this path.
                if (this.validatePasswords(this.password, this.confirmPassword)) {
                    final Intent intent = new Intent();
                    final String newPassword = this.password.getText().toString();
                    intent.setAction("com.mivaro.phonesecurity.privacy.contacts.set_pw_protect");
                    intent.putExtra("privacy_contacts_password", newPassword);
                    intent.setClass((Context) this, (Class) PrivacyProtectPassword.class);
                    this.startActivityForResult(intent, 101);
                    break;
                }
                break;
            }
            case R.id.titlebar_cancel: {
                // Cancel behaves the same as the back key.
                this.onBackPressed();
                break;
            }
            case R.id.titlebar_save: {
                if (this.validatePasswords(this.password, this.confirmPassword)) {
                    final String newPassword = this.password.getText().toString();
                    // The stored virtual password in encrypted form. An empty value means none is
                    // set, and that skips the equality checks below.
                    final String stringPreference = PreferenceHelper.getStringPreference((Context) this, "privacy_contacts_password_virtual");
                    boolean hasVirtualPassword;
                    if (TextUtils.isEmpty((CharSequence) stringPreference)) {
                        hasVirtualPassword = false;
                    } else {
                        hasVirtualPassword = true;
                    }
                    // For reset_pwd the new password must differ from the virtual one. The check
                    // encrypts the new text and compares it, so it matches only when
                    // encryptPassword gives the same output for the same input.
                    if ("com.mivaro.phonesecurity.privacy.contacts.reset_pwd".equals(this.getIntent().getAction())) {
                        if (hasVirtualPassword && ValidationUtils.encryptPassword(newPassword).equals(stringPreference)) {
                            SystemUtils.showToast(this.context, R.string.text_virtual_pwd_equal2);
                        } else {
                            this.savePassword(newPassword);
                            SystemUtils.showToast(this.context, R.string.text_pwd_reset);
                            // After a reset, the login type preference is set to 0 and the main
                            // privacy screen is started in a new task before this screen finishes.
                            PreferenceHelper.setIntPreference(this.getApplicationContext(), "privacy_login_type", 0);
                            final Intent mainIntent = new Intent();
                            mainIntent.setClass(this.getApplicationContext(), PrivacyMainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.startActivity(mainIntent);
                            this.finish();
                        }
                    } else {
                        if ("com.mivaro.phonesecurity.privacy.contacts.change_pwd".equals(this.getIntent().getAction())) {
                            // Changing the password follows the same virtual-password rule, but on
                            // success it only saves, shows a toast and finishes.
                            if (hasVirtualPassword && ValidationUtils.encryptPassword(newPassword).equals(stringPreference)) {
                                SystemUtils.showToast(this.context, R.string.text_virtual_pwd_equal2);
                            } else {
                                this.savePassword(newPassword);
                                SystemUtils.showToast(this.context, R.string.text_pwd_changed);
                                this.finish();
                            }
                        } else {
                            // Setting a virtual password applies the reverse rule: its encrypted
                            // form must differ from the stored real password before it is stored
                            // under the virtual key. With any other action, the save button
                            // validates but stores nothing.
                            if ("com.mivaro.phonesecurity.privacy.contacts.set_virpwd".equals(this.getIntent().getAction())) {
                                String realPassword = PreferenceHelper.getStringPreference(this.getApplication(), "privacy_contacts_password");
                                if (ValidationUtils.encryptPassword(newPassword).equals(realPassword)) {
                                    SystemUtils.showToast(this.context, R.string.text_virtual_pwd_equal);
                                } else {
                                    PreferenceHelper.setStringPreference(this.getApplicationContext(), "privacy_contacts_password_virtual", ValidationUtils.encryptPassword(newPassword));
                                    SystemUtils.showToast(this.context, R.string.text_virtual_pwd_set);
                                    this.finish();
                                }
                            }
                        }
                    }
                    break;
                }
                break;
            }
        }
    }

    /**
     * Builds the screen in two steps driven by the action: first the title bar and buttons, then
     * the hints.
     */
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_privacycontact_set_password);
        this.context = (Context) this;
        this.action = this.getIntent().getAction();
        this.hintText = (TextView) this.findViewById(R.id.hint_text);
        (this.nextButton = (Button) this.findViewById(R.id.button_next)).setOnClickListener((View.OnClickListener) this);
        this.nextButton.setEnabled(false);
        (this.passwordCheckBox = (CheckBox) this.findViewById(R.id.password_enable)).setOnClickListener((View.OnClickListener) this);
        this.password = (EditBox) this.findViewById(R.id.password);
        this.confirmPassword = (EditBox) this.findViewById(R.id.confirm_password);
        this.password.setTextWatcher(this.watcher);
        this.confirmPassword.setTextWatcher(this.watcher);
        final ActionBar actionBar = this.getActionBar();
        if ("com.mivaro.phonesecurity.privacy.contacts.set_pwd".equals(this.action)) {
            this.setTitle(R.string.title_set_password);
            // For set_pwd, the display options depend on whether the application reports being in
            // the privacy space.
            final boolean inPrivacySpace = ((PhonesecurityApp) this.getApplication()).isInPrivacySpace();
            if (actionBar != null && inPrivacySpace) {
                actionBar.setDisplayOptions(12);
            } else {
                actionBar.setDisplayOptions(8);
            }
            this.nextButton.setVisibility(0);
            this.nextButton.setText(R.string.text_next);
        } else {
            // Every action other than set_pwd, unknown ones included, hides the next button and
            // uses a custom bar with cancel and save. An unknown action leaves the bar's title
            // text unset.
            this.nextButton.setVisibility(8);
            // Of home, title and custom only custom is set, so the custom view replaces the title.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            this.customTitleView = LayoutInflater.from((Context) this).inflate(R.layout.custom_tittle_editmode, (ViewGroup) null);
            (this.cancelView = this.customTitleView.findViewById(R.id.titlebar_cancel)).setOnClickListener((View.OnClickListener) this);
            (this.saveView = this.customTitleView.findViewById(R.id.titlebar_save)).setOnClickListener((View.OnClickListener) this);
            this.titleText = (TextView) this.customTitleView.findViewById(R.id.titlebar_title);
            if ("com.mivaro.phonesecurity.privacy.contacts.reset_pwd".equals(this.action)) {
                this.titleText.setText(R.string.title_reset_password);
            } else if ("com.mivaro.phonesecurity.privacy.contacts.change_pwd".equals(this.action)) {
                this.titleText.setText(R.string.title_change_password);
            } else if ("com.mivaro.phonesecurity.privacy.contacts.set_virpwd".equals(this.action)) {
                this.titleText.setText(R.string.title_set_virtual_password);
            }
            // The custom bar fills the full width and height of the action bar.
            actionBar.setCustomView(this.customTitleView, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Hints follow the same actions. Only set_pwd shows the extra hint text, and an unknown
        // action keeps the layout's own hints.
        if ("com.mivaro.phonesecurity.privacy.contacts.set_pwd".equals(this.action)) {
            this.setHints(R.string.hint_password, R.string.hint_confirm_password);
            this.hintText.setVisibility(0);
        } else {
            if ("com.mivaro.phonesecurity.privacy.contacts.reset_pwd".equals(this.action)) {
                this.setHints(R.string.hint_new_password, R.string.hint_new_confirm_password);
            } else {
                if ("com.mivaro.phonesecurity.privacy.contacts.change_pwd".equals(this.action)) {
                    this.setHints(R.string.hint_new_password, R.string.hint_new_confirm_password);
                } else {
                    if ("com.mivaro.phonesecurity.privacy.contacts.set_virpwd".equals(this.action)) {
                        this.setHints(R.string.hint_virtual_password, R.string.hint_confirm_virtual_password);
                    }
                }
            }
            this.hintText.setVisibility(8);
        }
    }

    /**
     * The home button closes the screen; other items go to the default handling.
     */
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                this.finish();
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(menuItem);
                break;
            }
        }
        return handled;
    }
}
