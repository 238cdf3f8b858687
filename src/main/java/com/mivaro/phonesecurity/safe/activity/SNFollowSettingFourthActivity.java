package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ProgressDialogHelper;

/**
 * Last setup step: lists the remote commands, can text them to the security number as a backup,
 * and on finish switches protection on (issendmsg, startprotected), tells the open guard screens
 * (update_ui) and returns to the guard hub. Back offers to set up again or to leave the setup,
 * which drops what the unfinished setup stored.
 */
public class SNFollowSettingFourthActivity extends Activity implements View.OnClickListener {
	/**
	 * Dual-SIM phone: a failed backup SMS is tried once more on the default SIM.
	 */
	static boolean firstSuccess = false;
	Dialog exitDialog;

	static void showToastMessage(SNFollowSettingFourthActivity activity, int resId) {
		Toast.makeText(activity.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
	}

	static void sendSavedNumberSms(SNFollowSettingFourthActivity activity, ProgressDialogHelper helper,
			String number, String message, int simId) {
		PreferenceHelper.sendSmsWithSim(activity.getApplicationContext(), number, message, simId,
				new FollowSettingFourthSecondSmsCallback(activity, helper));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followsetting_fourth_page);
		setTitle(R.string.guide_setting);
		firstSuccess = SimCardManager.detectSimMode(this);
		findViewById(R.id.fourth_page_send_button).setOnClickListener(this);
		findViewById(R.id.fourth_page_finish_button).setOnClickListener(this);
		findViewById(R.id.fourth_page_previous_button).setOnClickListener(new FollowSettingFourthCloseListener(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fourth_page_send_button) {
			ProgressDialogHelper helper = new ProgressDialogHelper(this);
			helper.showProgress();
			String message = getString(R.string.repaly_meg_backup_command);
			PreferenceHelper.sendSmsToSavedNumberWithCallback(getApplicationContext(), message,
					new FollowSettingFourthFirstSmsCallback(this, helper, message));
		} else {
			Context appContext = getApplicationContext();
			PreferenceHelper.setBooleanPreference(appContext, "issendmsg", true);
			PreferenceHelper.setBooleanPreference(appContext, "startprotected", true);
			sendBroadcast(new Intent("update_ui"));
			finish();
			exitFollowSetting();
		}
	}

	@Override
	public void onBackPressed() {
		if (exitDialog == null) {
			exitDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title_prompt)
					.setMessage(R.string.followsetting_exit_prompt)
					.setPositiveButton(R.string.followsetting_again, new FollowSettingFourthConfirmListener(this))
					.setNegativeButton(R.string.followsetting_leave, new FollowSettingFourthExitListener(this))
					.setOnKeyListener(new FollowSettingFourthBackKeyListener(this))
					.create();
		}
		exitDialog.show();
	}

	/**
	 * Drops the password, question and numbers of a setup that was never finished.
	 */
	void clearFollowSetting() {
		Context appContext = getApplicationContext();
		if (!PreferenceHelper.getBooleanPreference(appContext, "issendmsg", false)) {
			for (String key : new String[] {"password", "tipquestion", "tipanswer", "savenumber", "savemsg"}) {
				PreferenceHelper.clearPreference(appContext, key);
			}
		}
	}

	/**
	 * Back to the guard hub, closing the setup steps above it.
	 */
	void exitFollowSetting() {
		startActivity(new Intent(this, SNPhoneSecurityActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * Starts the setup again at its first step.
	 */
	void resetFollowSetting() {
		startActivity(new Intent(this, SNFollowSettingFirstActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
}
