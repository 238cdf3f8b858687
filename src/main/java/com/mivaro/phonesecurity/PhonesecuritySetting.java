/*
 * Settings screen built from a preference XML and a layout that holds the account buttons and a
 * waiting overlay. The notification switch writes notification_on through BlockSettingsReader and
 * updates the status notification, and refreshSwitches reloads the switch on every resume. The
 * operation field picks a backup (4) or a restore (5). startSync runs these as background tasks,
 * and showSyncResult reports the outcome. The account button either starts a login flow or asks to
 * confirm a logout, depending on whether login_user is stored. onActivityResult also calls
 * startSync whenever operation is still 4 or 5, whatever the result.
 */
package com.mivaro.phonesecurity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.mivaro.accountmanager.AccountUtils;
import com.mivaro.accountmanager.security.AccountAppChecker;
import com.mivaro.phonesecurity.datasync.DataSyncTask;
import com.mivaro.phonesecurity.datausage.DataUsageUtils;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.firewall.BlockSettingsReader;
import com.mivaro.phonesecurity.safe.activity.SNLoginActivity;
import com.mivaro.phonesecurity.tools.NotificationHelper;
import com.mivaro.phonesecurity.tools.PreferenceUtils;
import com.mivaro.phonesecurity.tools.UpdateCallback;
import com.mivaro.phonesecurity.tools.UpdateChecker;
import com.mivaro.preference.SNTwoStatePreference;
import com.mivaro.preference.SlidingButtonPreference;

import java.io.IOException;

public class PhonesecuritySetting extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, View.OnClickListener, UpdateCallback {

	private Button accountButton;
	private SlidingButtonPreference notificationPreference;

	private Preference backupPreference;
	private Preference restorePreference;
	private Preference welcomePagePreference;
	private Button exitButton;

	Context context;
	View waitingView;
	private Button personalIconButton;

	/**
	 * refreshSwitches sets this to true only when call blocking, SMS blocking and data-usage
	 * monitoring are all enabled.
	 */
	private boolean loggedIn = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SystemUtils.logDebug("Kai resultCode", resultCode + "");
		// Only request code 101 is handled here, with result 101 or RESULT_OK, and only when
		// data says isLoginSuccess. The account is then saved both as the current account and as
		// login_user, which onClick uses to tell whether a user is logged in.
		if ((resultCode == 101 || resultCode == RESULT_OK)
				&& requestCode == 101 && data != null) {
			boolean isLoginSuccess = data.getBooleanExtra("isLoginSuccess",false);
			if (isLoginSuccess) {
				try {
					String account = AccountUtils
							.getAccountName(getApplicationContext());
					PreferenceUtils.setCurrentAccount(getApplicationContext(),
							account);
					PreferenceUtils.putString(
							getApplicationContext(),
							"login_user",
							account);
					accountChanged = true;
					refreshSwitches();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// This runs after every result, not only after request 101. With operation still at its
		// initial 4, or at 5, a sync starts. After the account button has set it to 6, nothing
		// more happens.
		switch (operation) {
		case 4: // fall through
		case 5:
			startSync();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suningaccount:
			operation = 6;
			if (TextUtils.isEmpty(PreferenceUtils.getString(this, "login_user"))) { //未登录
				// Without the account app, the built-in SNLoginActivity starts with request 102,
				// which the login branch of onActivityResult ignores. With the app, its LOGIN
				// action starts with request 101. If no activity handles that action, the code
				// falls back to SNLoginActivity.
				if(!AccountAppChecker.isAccountAppInstalled(this)){
					Intent intent = new Intent(this, SNLoginActivity.class);
					intent.putExtra("SNLogin", 100);
					startActivityForResult(intent, 102);
				}else{
					try{
						startActivityForResult(new Intent("com.mivaro.account.action.LOGIN"), 101);
					}catch(ActivityNotFoundException e){
						e.printStackTrace();
						Intent intent = new Intent(this, SNLoginActivity.class);
						intent.putExtra("SNLogin", 100);
						startActivityForResult(intent, 102);
					}
				}
			} else { //已登录
				confirmLogout();
			}
			break;
		case R.id.exitaccount:
			confirmLogout();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		addPreferencesFromResource(R.xml.phonesecurity_setting);

		setContentView(R.layout.activity_setting);
		context = this;
		setTitle(R.string.system_settings);
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
		    actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE);
		}

		versionChecker = new UpdateChecker(this);
		versionChecker.setListener((UpdateCallback) this);
		accountButton = (Button) findViewById(R.id.suningaccount);
		accountButton.setEnabled(false);
		personalIconButton = (Button) findViewById(R.id.personal_icon);
		exitButton = (Button) findViewById(R.id.exitaccount);
		exitButton.setEnabled(false);

		waitingView = findViewById(R.id.waitingView);
		// Stays hidden until startSync shows it, and showSyncResult hides it again.
		waitingView.setVisibility(View.GONE);

		notificationPreference = (SlidingButtonPreference) findPreference("notification");
		backupPreference = findPreference("backup_setting");
		restorePreference = findPreference("restore_setting");
		checkUpdatePreference = findPreference("check_update");
		if (checkUpdatePreference != null) {
			checkUpdatePreference.setWidgetLayoutResource(0);
			checkUpdatePreference.setSummary("v"
                    + UpdateChecker.getAppVersionName((Context)this));
			checkUpdatePreference
					.setOnPreferenceClickListener(new SettingsClickListener(
							this));
		}

		PreferenceScreen preferenceScreen = getPreferenceScreen();
		if(preferenceScreen!= null){
			// The backup and restore fields keep their Preference objects, but the rows are no
			// longer shown on the screen.
			preferenceScreen.removePreference(backupPreference);
			preferenceScreen.removePreference(restorePreference);
		}

		welcomePagePreference = findPreference("welcome_page");

		notificationPreference.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 0 opens the help page in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.help);
		return true;
	}

	/**
	 * Settings are written as String.valueOf(boolean), as onPreferenceChange does for
	 * notification_on, and read back through Boolean.valueOf.
	 */
	private boolean isSettingEnabled(String s) {
		return Boolean.valueOf(BlockSettingsReader.getSetting(getContentResolver(), s));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		boolean flag = true;
		switch (menuitem.getItemId()) {
		case 0:
			startActivity(new Intent(this, PhonesecurityHelp.class));
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			flag = super.onOptionsItemSelected(menuitem);
			break;
		}

		return flag;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object o) {
		if (preference instanceof SlidingButtonPreference
				&& "notification".equals(preference.getKey())) {

			// The new state is flipped from the cached notificationOn rather than read from o, so
			// that field must match the stored setting. refreshSwitches reloads it on every
			// resume.
			notificationOn = !notificationOn;
			BlockSettingsReader.putSetting(getContentResolver(), "notification_on",
					String.valueOf(notificationOn));
			BlockSettingsReader.notifySettingsChanged(context);
			if (notificationOn) {
				NotificationHelper.updateNotification(context, 0,
						0);
			} else {
				NotificationHelper
						.updateNotification(context, 5, 0);
			}
			((SNTwoStatePreference)notificationPreference).setSwitchState(notificationOn);
		} 
		return true;
	}

	/**
	 * Picks the work for startSync and the wording in showSyncResult. 4 starts a SettingsValueTask
	 * and is reported as an upload. 5 starts a SettingsBoolTask and is reported as a download.
	 * onClick sets 6, which leads to neither.
	 */
	int operation = 4;

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferencescreen,
			Preference preference) {
		if (preference == backupPreference) {
			operation = 4;
			startSync();
		} else if (preference == restorePreference) {
			operation = 5;
			startSync();
		}
		return super.onPreferenceTreeClick(preferencescreen, preference);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshSwitches();
	}

	/**
	 * The check_update row is never disabled, so there is nothing to enable again.
	 */
	public void enableUpdateButton() {
	}

	final void refreshSwitches() {
		Boolean callAndSmsBlocked = isSettingEnabled("inblock_call_on") && isSettingEnabled("inblock_sms_on");
		Boolean trafficMonitored = DataUsageUtils.isDataUsageEnabled(context);
		
		loggedIn = callAndSmsBlocked && trafficMonitored;
		notificationOn = Boolean.valueOf(BlockSettingsReader.getSetting(getContentResolver(),
                "notification_on"));
		((SNTwoStatePreference) notificationPreference).setSwitchState(notificationOn);
	}

	private boolean notificationOn = false;
	
	private Handler handler = new SettingsHandler(this, this);

	/**
	 * Static, so the flag is shared by every instance and outlives this activity. A successful
	 * login result and resetLoginState both set it.
	 */
	static boolean accountChanged = false;

	// A logout changes the account as a login does.
	static void resetLoginState() {
		accountChanged = true;
	}

	public UpdateChecker versionChecker;
	private Preference checkUpdatePreference;
	private DataSyncTask loadTask;
	Dialog dialog;

	// Reports the outcome of a finished backup or restore task.
	static void showSyncResult(PhonesecuritySetting setting, Boolean success, int errorCode) {
		// A successful restore (operation 5) calls onResume, whose refreshSwitches reloads the
		// switch state.
		if (success && setting.operation == 5) {
			setting.onResume();
		}
		setting.waitingView.setVisibility(View.GONE);
		// The toast text or dialog title joins the download prompt for operation 5, or the upload
		// prompt otherwise, with the success or fail string.
		String message = setting.getString(setting.operation == 5 ? R.string.promt_download
				: R.string.promt_upload)
				+ setting.getString(success.booleanValue() ? R.string.success : R.string.fail);
		if (success) {
			SystemUtils.showToast(setting.context, message);
		} else if (setting.isFinishing()) {
			SystemUtils.logDebug("It is pre activity, PhonesecuritySetting not exit");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(setting).setTitle(message);
			int messageId = 0;
			// Example: a failed backup with errorCode 1 shows a dialog whose message is
			// promt_timeout. Codes 4 and 5 share promt_dataunavailable.
			switch (errorCode) {
			case 1:
				messageId = R.string.promt_timeout;
				break;
			case 2:
				messageId = R.string.promt_unidentify;
				break;
			case 3:
				messageId = R.string.promt_dataempty;
				break;
			case 4:
				messageId = R.string.promt_dataunavailable;
				break;
			case 5:
				messageId = R.string.promt_dataunavailable;
				break;
			default:
				break;
			}
			setting.dialog = builder.setMessage(messageId)
					.setPositiveButton(android.R.string.ok, null).create();
			setting.dialog.show();
		}
	}

	/**
	 * Returns with no effect when no account name is stored, and with only a toast when
	 * isWifiOrMobileConnected is false. Otherwise the waiting view stays visible until
	 * showSyncResult hides it.
	 */
	private void startSync() {
		String account = AccountUtils.getAccountName(context);
		if (TextUtils.isEmpty(account)) {
			return;
		}
		if(!SystemUtils.isWifiOrMobileConnected(context)){
			SystemUtils.showToast(context, R.string.current_no_network);
			return;
		}
		int operationSnapshot = operation;

		waitingView.setVisibility(View.VISIBLE);

		if (operation == 4) {
			loadTask = new SettingsValueTask(this, this, account);
			loadTask.execute();
		} else if (operation == 5) {
			loadTask = new SettingsBoolTask(this, this, account);
			loadTask.execute();
		}
	}

	/**
	 * The logout itself runs in LogoutDialogListener when OK is pressed. Cancel only closes the
	 * dialog.
	 */
	private void confirmLogout() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.confirm_logout_dialog_title)
				.setMessage(R.string.confirm_logout_dialog_content)
				.setPositiveButton(android.R.string.ok,
						new LogoutDialogListener(this))
				.setNegativeButton(android.R.string.cancel, null).create();

		alertDialog.show();
	}

}
