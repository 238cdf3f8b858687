/*
 * Runs a login screen that takes an account and password, checks them locally, and sends a login
 * request through AccountRequestManager. The request URI carries the URL-encoded account in its
 * query, and the password only inside an encrypted data string. handleLoginResult reads the JSON
 * reply, counting an empty errorCode or "2002" as success, then either saves the user or shows a
 * server or local error text. It relies on the userId, context and toast fields, so onCreate and a
 * login click must both run before any reply is handled.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.mivaro.accountmanager.AccountRequestManager;
import com.mivaro.accountmanager.security.HttpClientFactory;
import com.mivaro.phonesecurity.EntryActivity;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.safe.lockdialog.ToastHandler;
import com.mivaro.phonesecurity.tools.CryptoUtils;
import com.mivaro.phonesecurity.tools.FileUtils;
import com.mivaro.phonesecurity.tools.PreferenceUtils;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SNLoginActivity extends Activity implements OnClickListener {
	/**
	 * Set on each login click from the account field. handleLoginResult saves this value on
	 * success, so it must still hold the account that was sent.
	 */
	String userId;
	private String password;
	private CheckBox passwordToggle;
	private EditText accountInput;
	private EditText passwordInput;
	Context context;
	/**
	 * Created once in onCreate, passed to every showToast call and cancelled in onPause.
	 */
	Toast toast;
	private AccountRequestManager accountManager;
    /**
     * Built by the field initializer, before onCreate runs, and passed to every login request.
     */
    private ToastHandler loginCallback = new LoginHandler(this, this);
	
	/**
	 * Encrypts the param's default-charset bytes using the method name and CryptoUtils.KEY, then
	 * encodes the result. On any exception the trace is printed and an empty string is returned,
	 * and the URI is still built with an empty data value.
	 */
	static String encryptParams(String method, String param) {
		String result = "";
		try {
			result = CryptoUtils.encode(CryptoUtils.encrypt(param.getBytes(), method,
					CryptoUtils.KEY));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Handles the server's answer to a login request; a null result means no network.
	 */
	static void handleLoginResult(SNLoginActivity activity, JSONObject result) {
		if (result == null) {
			SystemUtils.showToast(activity.context, R.string.check_network, activity.toast);
			return;
		}
		String errorCode;
		try {
			// A reply with no errorCode throws here, and it is dropped without any message to the
			// user.
			errorCode = result.get("errorCode").toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// An empty errorCode or "2002" takes the success branch; for example, "2002" saves the
		// user, shows login_success and finishes.
		if (TextUtils.isEmpty(errorCode) || "2002".equals(errorCode)) {
			SystemUtils.showToast(activity.context, R.string.login_success, activity.toast);
			try {
				// The user id is written both to a file and to the login_user preference. A failed
				// file write is only printed, and the preference is still stored.
				FileUtils.saveUserId(activity.userId, activity);
			} catch (IOException e) {
				e.printStackTrace();
			}
			PreferenceUtils.putString(activity.getApplicationContext(), "login_user", activity.userId);
			// When launched with extra SNLogin = 100, the activity returns result 101 to its
			// caller. Any other value, including the default 0, starts EntryActivity instead.
			if (100 == activity.getIntent().getIntExtra("SNLogin", 0)) {
				activity.setResult(101);
			} else {
				Intent it = new Intent(activity.getApplicationContext(), EntryActivity.class);
				// Starting from the application context requires FLAG_ACTIVITY_NEW_TASK.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.getApplicationContext().startActivity(it);
			}
			activity.finish();
			return;
		}
		// A message from the server takes precedence over the local error texts.
		if (result.has("errorMessage")) {
			try {
				String message = result.get("errorMessage").toString();
				Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached only when the reply has no errorMessage, or reading it failed. Each known code
		// maps to a local string resource.
		if ("2010".equals(errorCode) || "2000".equals(errorCode)) {
			SystemUtils.showToast(activity.context, R.string.wrong_userid, activity.toast);
		} else if ("2020".equals(errorCode) || "2030".equals(errorCode)) {
			SystemUtils.showToast(activity.context, R.string.wrong_password, activity.toast);
		} else if ("5310".equals(errorCode)) {
			SystemUtils.showToast(activity.context, R.string.verification_code_wrong, activity.toast);
		} else {
			// Unknown codes are logged before the generic text is shown.
			SystemUtils.logDebug("SNLoginActivity", "login code = " + errorCode);
			SystemUtils.showToast(activity.context, R.string.other_errorcode, activity.toast);
		}
	}

	/**
	 * Toggle password visibility.
	 */
	final void setPasswordVisible(boolean visible) {
		if (visible)
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		else
			passwordInput.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		// Puts the cursor back at the end of the text after the transformation method changes.
		passwordInput.setSelection(passwordInput.getText().toString().length());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		setTitle(R.string.activity_login_title);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
		}
		toast = Toast.makeText(context, R.string.empty_string, Toast.LENGTH_LONG);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.forget_password).setOnClickListener(this);
		accountInput = (EditText) findViewById(R.id.mailbox_cellnumber);
		passwordInput = (EditText) findViewById(R.id.input_password);
		passwordToggle = (CheckBox) findViewById(R.id.password_enable_cb);
		passwordToggle
				.setOnCheckedChangeListener(new LoginCheckedChangeListener(this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		HttpClientFactory.shutdown();
		toast.cancel();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the checkbox state on each resume so the field's masking matches the toggle.
		setPasswordVisible(passwordToggle.isChecked());
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register:
			// Both screens are started from the application context, so each needs
			// FLAG_ACTIVITY_NEW_TASK.
			Intent it = new Intent(getApplicationContext(),SNRegisterFirstActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(it);
			break;
		case R.id.forget_password:
			Intent it2 = new Intent(getApplicationContext(),SNForgetPasswordActivity.class);
			it2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(it2);
			break;
		case R.id.login:
	        userId = accountInput.getText().toString();
	        // An empty account stops the login before the password is read.
	        if (TextUtils.isEmpty(userId)) {
	        	SystemUtils.showToast(context, R.string.userid_empty, toast);
				break;
			}
			password = passwordInput.getText().toString();
			// Any result above zero rejects the password; only zero lets the request go ahead.
			if (ValidationUtils.checkPasswordChars(password) > 0) {
				SystemUtils.showToast(context, R.string.password_illegal,
						toast);
				break;
			}

			// The password is sent only inside this encrypted data string, while logonId goes into
			// the query URL-encoded.
			String clearContent = "logonPassword="+ password +"&client=Android&version=2.0&appType=phonesecurity&channel=appStore";
			
			URI loginUri = null;
            try {
                // If the URI cannot be built, loginUri stays null and no request is sent.
                loginUri = new URI(SystemUtils.SERVLET_URL + "SNMTLogon?storeId=10052&logonId="+URLEncoder.encode(userId, "UTF-8") +"&data="+encryptParams("SNMTLogon", clearContent));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (loginUri == null) {
                SystemUtils.showToast(context, R.string.other_errorcode, toast);
                break;
            }
            // A new manager is made on every click. login gets the URI, a LoginResultCallback
            // bound to this activity and the shared loginCallback.
            accountManager = new AccountRequestManager(this, true);
            accountManager.login(new LoginResultCallback(this), loginUri, loginCallback);
			break;
		default:
			break;
		}
	}
}
