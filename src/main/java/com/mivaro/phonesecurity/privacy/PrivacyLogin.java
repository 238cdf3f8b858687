/*
 * Guards the private space with a password screen, and leads to password setup when none has been
 * created yet. The launching intent's MIME type and phone_number extra are read in onCreate. They
 * drive a contact notification in onStart and are passed on to PrivacyMainActivity. On login the
 * encrypted input is compared first with the real password and then, if the virtual space is on,
 * with the virtual one. A match stores login type 0 or 1 and opens the main screen. The
 * forget-password link routes to question recovery, SMS reset or a chooser, depending on which
 * recovery data is stored.
 */
package com.mivaro.phonesecurity.privacy;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.phonesecurity.EntryActivity;
import com.mivaro.phonesecurity.PhonesecurityApp;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.privacy.contacts.ContactNotifier;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;

public class PrivacyLogin extends Activity implements View.OnClickListener {

	private EditText passwordInput;
	private CheckBox showPasswordCheck;
	private TextView forgetPassword;
	private Button loginButton;
	Context appContext;

	Dialog progressDialog;
	/**
	 * forgetPasswordDialog and resetDialog are reassigned each time their dialog is built, so
	 * their cancel handlers dismiss the latest instance; resultDialog is set by showResultDialog.
	 */
	AlertDialog forgetPasswordDialog, resultDialog, resetDialog;

	private String action;

	/**
	 * The empty defaults are overwritten in onCreate by the intent's type and phone_number extra,
	 * either of which may then be null; every use goes through TextUtils.isEmpty.
	 */
	private String intentType = "";
	private String phoneNumber = "";

	// Shows a progress dialog while the password is being reset by sms.
	static AlertDialog showProgressDialog(PrivacyLogin login, Activity activity) {
		// The returned dialog is already showing, and its key listener is given the login activity
		// rather than the activity that hosts the dialog.
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setTitle(R.string.text_reset_password_by_sms);
		dialog.setMessage(activity.getText(R.string.please_waiting));
		dialog.setOnKeyListener(new ProgressKeyListener(login));
		dialog.show();
		return dialog;
	}

	/**
	 * Holds the encrypted form of the virtual-space password, matched against
	 * ValidationUtils.encryptPassword of the typed text; it may be empty or null when no virtual
	 * password was saved.
	 */
	private String getVirtualPassword() {
		return PreferenceHelper.getStringPreference(appContext,
				"privacy_contacts_password_virtual");
	}

	/**
	 * The type is written before the main screen starts because PrivacyMainActivity reads
	 * privacy_login_type in onCreate to choose its header and menu; finish takes the login screen
	 * off the back stack.
	 */
	private void startMainWithType(final int type) {
		/** 进入真实空间，还是虚拟空间，0为真实，1为虚拟 */
		PreferenceHelper.getIntPreference(
				getApplicationContext(), "privacy_login_type");
		PreferenceHelper.setIntPreference(getApplicationContext(),
				"privacy_login_type", type);

		Intent intent = new Intent();
		// CLEAR_TOP drops any activities above an existing PrivacyMainActivity in its task instead
		// of stacking a second login path on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// The type and number are forwarded only when this screen was launched with a type, and
		// PrivacyMainActivity then hands them to PrivacyContactsTab.
		if (!TextUtils.isEmpty(intentType)) {
			intent.setType(intentType);
			intent.putExtra("phone_number", phoneNumber);
		}
		intent.setClass(PrivacyLogin.this, PrivacyMainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Null-tolerant dismiss, for dialog fields that may not have been built yet.
	 */
	static void dismissIfShowing(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// ClickListener for "cancel" button in forget password dialog.
	private class ForgetCancelListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			forgetPasswordDialog.dismiss();
		}
	}

	// ClickListener for dialog of password recovery type.
	private class ForgetOptionListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				// try to get password by security question
				startPasswordRecovery();
				break;
			case 1:
				// try to get password by security number and sms.
				showResetDialog();
				break;
			default:
				break;
			}
			// The chooser closes after any choice, including indexes other than 0 and 1, which
			// start nothing.
			forgetPasswordDialog.dismiss();
		}
	}

	/**
	 * The get_pwd action makes PrivacyProtectPassword show only the question group with a Next
	 * button.
	 */
	final void startPasswordRecovery() {
		Intent intent = new Intent();
		intent.setClass(getApplication(), PrivacyProtectPassword.class);
		intent.setAction("com.mivaro.phonesecurity.privacy.contacts.get_pwd");
		startActivity(intent);
	}

	/**
	 * Confirms before the SMS reset; a ResetConfirmListener given this activity handles OK, and
	 * Cancel only closes the dialog.
	 */
	final void showResetDialog() {
		resetDialog = new AlertDialog.Builder(PrivacyLogin.this)
				.setTitle(R.string.text_reset_password_by_sms)
				.setMessage(R.string.message_reset_password_by_sms)
				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								resetDialog.dismiss();
							}
						})
				.setPositiveButton(R.string.dialog_ok,
						new ResetConfirmListener(this)).create();
		resetDialog.show();
	}

	/**
	 * Question recovery counts as available only when both the question and its answer are stored
	 * non-empty.
	 */
	private boolean hasSecurityQuestion() {
		String questionStored = PreferenceHelper.getStringPreference(this,
				"privacy_contacts_tip_question");
		String answerStored = PreferenceHelper.getStringPreference(this,
				"privacy_contacts_tip_answer");
		if (!TextUtils.isEmpty(questionStored)
				&& !TextUtils.isEmpty(answerStored)) {
			return true;
		}
		return false;
	}

	private boolean hasSecureNumber() {
		String secureNumberStored = PreferenceHelper.getStringPreference(this,
				"privacy_contacts_secure_number");
		if (!TextUtils.isEmpty(secureNumberStored)) {
			return true;
		}
		return false;
	}

	/**
	 * Shows the success message of the SMS reset and keeps it in login.resultDialog; OK is handled
	 * by a SuccessOkListener given the same activity.
	 */
	static void showResultDialog(PrivacyLogin login) {
		login.resultDialog = new AlertDialog.Builder(login)
				.setTitle(R.string.text_reset_password_by_sms)
				.setMessage(R.string.text_send_password_result_success)
				.setPositiveButton(R.string.dialog_ok,
						new SuccessOkListener(login)).create();
		login.resultDialog.show();
	}

	@Override
	public void onBackPressed() {
		// When isInPrivacySpace is true, Back brings EntryActivity forward with CLEAR_TOP and
		// closes this screen; otherwise the default Back behaviour applies.
		PhonesecurityApp app = (PhonesecurityApp) getApplication();
		if (app.isInPrivacySpace()) {
			Intent intent = new Intent();
			intent.setClass(this, EntryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.forget_password:
			// A secure number alone goes straight to the SMS reset dialog, and a question alone
			// goes straight to question recovery. Both, or neither, show the two-option chooser,
			// whose item order matches ForgetOptionListener's cases 0 and 1.
			if (!hasSecurityQuestion() && hasSecureNumber()) {
				showResetDialog();
			} else if (hasSecurityQuestion() && !hasSecureNumber()) {
				startPasswordRecovery();
			} else {
				// show dialog
				CharSequence[] options = { getString(R.string.get_password_by_protect_question),
						getString(R.string.get_password_by_protect_number) };
				ForgetOptionListener forgetOption = new ForgetOptionListener();
				forgetPasswordDialog = new AlertDialog.Builder(PrivacyLogin.this)
						.setTitle(R.string.forget_password)
						.setItems(options, forgetOption)
						.setNegativeButton(R.string.back, new ForgetCancelListener())
						.create();
				forgetPasswordDialog.show();
			}

			break;
		case R.id.password_enable:
			// The checkbox switches between plain and masked text, and the cursor is then put at
			// the end of the text.
			if (showPasswordCheck.isChecked()) {
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				passwordInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			passwordInput.setSelection(passwordInput.getText().toString().length());
			break;

		case R.id.button_log_in:
			// The real password is tried first, so an input that matches both passwords always
			// enters the real space (type 0). The virtual password is tried only when
			// is_virtual_on is true and a virtual password is stored.
			String input = passwordInput.getText().toString();
			String stored_pw = PreferenceHelper.getStringPreference(getApplication(),
					"privacy_contacts_password");
			String storedPwVirtual = getVirtualPassword();
			if (input != null && !TextUtils.isEmpty(input)) {
				if (ValidationUtils.encryptPassword(input).equals(stored_pw)) {
					startMainWithType(0);
				} else {
					boolean isVirutalSpaceCreated = PreferenceHelper
							.getBooleanPreference(appContext,
									"is_virtual_on", false)
							&& !TextUtils.isEmpty(getVirtualPassword());
					if (isVirutalSpaceCreated
							&& ValidationUtils.encryptPassword(input).equals(
									storedPwVirtual)) {
						startMainWithType(1);
					} else {
						SystemUtils.showToast(appContext,
								R.string.text_password_incorrect);
						// After a wrong password the field is cleared so the next attempt starts
						// empty.
						passwordInput.setText("");
					}
				}
			} else {
				SystemUtils.showToast(appContext, R.string.text_password_empty);
				passwordInput.setText("");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		Intent intent = getIntent();
		if (intent != null) {
			intentType = intent.getType();
			phoneNumber = intent.getStringExtra("phone_number");
			action = intent.getAction();

		}

		// Without a created password this screen launches PrivacySetPassword with the set_pwd
		// action and calls finish.
		boolean isPasswordCreated = PreferenceHelper.getBooleanPreference(this,
				"is_pwd_created", false);
		Intent passwordIntent = new Intent();
		passwordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!isPasswordCreated) {
			passwordIntent.setAction("com.mivaro.phonesecurity.privacy.contacts.set_pwd");
			passwordIntent.setClass(this, PrivacySetPassword.class);
			startActivity(passwordIntent);
			finish();
		} // else continue with login

		setContentView(R.layout.activity_privacycontact_login);
		setTitle(R.string.privacy_space);
		ActionBar actionBar = getActionBar();

		PhonesecurityApp privacyContactsApp = (PhonesecurityApp) getApplication();
		boolean isFromMainEntry = privacyContactsApp.isInPrivacySpace();

		// The Up arrow is shown only when isInPrivacySpace is true, the same case in which
		// onBackPressed returns to EntryActivity.
		if (actionBar != null && isFromMainEntry) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
		} else {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		}

		passwordInput = (EditText) findViewById(R.id.password);
		showPasswordCheck = (CheckBox) findViewById(R.id.password_enable);
		showPasswordCheck.setOnClickListener(this);
		forgetPassword = (TextView) findViewById(R.id.forget_password);
		// The span covers the whole link text, from 0 to its length; clicks still arrive in
		// onClick through the forget_password id.
		SpannableString content = new SpannableString(forgetPassword.getText());
		content.setSpan(new UnderlineSpan(), 0, forgetPassword.getText()
				.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		forgetPassword.setText(content);
		forgetPassword.setMovementMethod(LinkMovementMethod.getInstance());
		forgetPassword.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.button_log_in);
		loginButton.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is routed through onBackPressed so that Up and Back lead to the same screen.
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any typed password is wiped each time the screen comes back to the foreground.
		if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
			passwordInput.setText("");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A notification is posted on every start, but only when both a type and a number arrived.
		// The message type passes false and the call type true as the second argument to
		// showNotification, both with true as the third; any other type posts nothing.
		if (!TextUtils.isEmpty(intentType) && !TextUtils.isEmpty(phoneNumber)) {
			if (intentType.equals("vnd.android.cursor.dir/vnd.suning.privacy.contacts.message")) {
				ContactNotifier cn = new ContactNotifier(
						getApplicationContext());
				cn.showNotification(phoneNumber, false, true);
			} else if (intentType.equals("vnd.android.cursor.dir/vnd.suning.privacy.contacts.call")) {
				ContactNotifier cn = new ContactNotifier(
						getApplicationContext());
				cn.showNotification(phoneNumber, true, true);
			}
		}
	}
}
