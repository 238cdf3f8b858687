/*
 * A settings screen lists six options. Each list position maps through getTitleRes to a title
 * resource that picks the action: toggle protection, open the SIM list activity, or show one of
 * several lazily built dialogs. The dialogs' listeners get this activity and the edit fields kept
 * in its fields. onResume re-reads the "startprotected" preference, attaches a fresh list adapter
 * and registers a receiver for the "update_ui" action. onPause clears the password and number
 * fields and unregisters that receiver, so the two calls must stay paired.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.tools.PhoneNumberFilter;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ProgressDialogHelper;
import com.mivaro.widget.SlidingButton;

public class SNPhoneSecuritySettingActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private final String logTag = "SNPhoneSecuritySettingActivity";

	Context context;
	SlidingButton slidingButton;
	/**
	 * These fields are assigned only when their dialog is first built and stay null until then,
	 * which is why clearText checks for null.
	 */
	EditText originalPwdEdit, newPwdEdit, newPwdSecondEdit, messageEdit,
			securityNumberEdit, questionAnswerEdit;
	private BroadcastReceiver updateReceiver;
	ProgressDialogHelper smsTask;
	/**
	 * protectStarted mirrors the "startprotected" preference and is reloaded on every onResume;
	 * featureEnabled comes from detectSimMode in onCreate.
	 */
	boolean protectStarted, featureEnabled = false;
	Dialog passwordDialog, questionDialog, simMessageDialog,
			securityNumberDialog, backupDialog;
	ListView settingList;
	private SettingsAdapter settingAdapter;

	/**
	 * Positions 0 to 5 have explicit titles, and any other position falls back to the SIM list
	 * title. For example, position 6 opens SNChangeSIMCardActivity.
	 */
	public static int getTitleRes(int index) {
		int resId = R.string.sim_card_number_list;
		switch (index) {
		case 0:
			resId = R.string.followsetting_title;
			break;
		case 1:
			resId = R.string.set_security_number;
			break;
		case 2:
			resId = R.string.change_password;
			break;
		case 3:
			resId = R.string.modify_password_protected;
			break;
		case 4:
			resId = R.string.content_after_change_sim;
			break;
		case 5:
			resId = R.string.backup_remote_command;
			break;
		}
		return resId;
	}

	final void refreshChecked() {
		slidingButton.setChecked(protectStarted);
	}

	/**
	 * Accepts null because a field stays unset until its dialog has been built.
	 */
	private static void clearText(EditText editText) {
		if (null != editText) {
			editText.setText(R.string.empty_string);
		}
	}

	final void showToast(int text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A static wrapper so code holding the activity can show a short toast through it.
	 */
	static void access$1200(SNPhoneSecuritySettingActivity activity, int text) {
		activity.showToast(text);
	}

	/**
	 * Sends a command SMS through PreferenceHelper. The SecondSmsSendCallback it passes holds the
	 * progress helper.
	 */
	public final void sendCommand(ProgressDialogHelper task, String smsNumber,
			int commandType) {

		PreferenceHelper.sendSmsToSavedNumber(getApplicationContext(),
				smsNumber, commandType, new SecondSmsSendCallback(this, task));
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_setting);

		context = this;

		setTitle(R.string.setting_activity_title);

		// 添加ActionBar
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
		}
		featureEnabled = SimCardManager.detectSimMode(this);

		// The adapter and click listener are attached in onResume, not here.
		settingList = (ListView) findViewById(R.id.listview_setting);

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int titleRes = getTitleRes(position);
		if (0 != titleRes) {

			if (R.string.followsetting_title == titleRes) {// 是否开启保护
				// Looks up the switch by id inside the whole list, flips the flag, redraws the
				// switch and saves the new value as "startprotected".
				slidingButton = (SlidingButton) parent
						.findViewById(R.id.setting_item_right_setting);
				protectStarted = !protectStarted;
				refreshChecked();

				PreferenceHelper.setBooleanPreference(getApplicationContext(),
						"startprotected", protectStarted);

			} else if (R.string.change_password == titleRes) {// 修改口令密码
				// Built once and reused, so typed text survives between shows until onPause clears
				// it.
				if (null == passwordDialog) {
					View changePasswordView = getLayoutInflater().inflate(
							R.layout.change_security_password, null);

					originalPwdEdit = (EditText) changePasswordView
							.findViewById(R.id.origial_password);
					newPwdEdit = (EditText) changePasswordView
							.findViewById(R.id.new_password);
					newPwdSecondEdit = (EditText) changePasswordView
							.findViewById(R.id.new_password_second);

					passwordDialog = new AlertDialog.Builder(this)
							.setTitle(R.string.change_password)
							.setView(changePasswordView)
							.setPositiveButton(android.R.string.ok,
									new ChangePasswordClickListener(this))
							.setNegativeButton(android.R.string.cancel,
									new DismissPasswordDialogListener(this))
							.create();
				}
				passwordDialog.show();
			} else if (R.string.set_security_number == titleRes) {// 设置安全号码

				if (null == securityNumberDialog) {
					View changePhoneNumberView = getLayoutInflater().inflate(
							R.layout.change_security_number, null);
					securityNumberEdit = (EditText) changePhoneNumberView
							.findViewById(R.id.phone_number);
					securityNumberEdit
							.addTextChangedListener(new PhoneNumberFilter());
					securityNumberDialog = new AlertDialog.Builder(this)
							.setTitle(R.string.input_security_number)
							.setView(changePhoneNumberView)
							.setPositiveButton(android.R.string.ok,
									new ChangePhoneNumberClickListener(this))
							.setNegativeButton(
									android.R.string.cancel,
									new DismissPhoneNumberDialogListener(this))
							.create();
				}

				securityNumberDialog.show();

			} else if (R.string.content_after_change_sim == titleRes) {// 更换sim
																		// message
																		// content
				if (null == simMessageDialog) {
					View changeMessageView = getLayoutInflater().inflate(
							R.layout.change_sim_content, null);
					// The dialog is prefilled with the stored "savemsg" text and the cursor is put
					// at its end.
					String savemsg = PreferenceHelper.getStringPreference(
							getApplicationContext(), "savemsg");
					messageEdit = (EditText) changeMessageView
							.findViewById(R.id.message_content);

					if (null != savemsg) {
						messageEdit.setText(savemsg);
					}
					messageEdit.setSelection(messageEdit.getText().length());
					simMessageDialog = new AlertDialog.Builder(this)
							.setTitle(R.string.content_after_change_sim)
							.setView(changeMessageView)
							.setPositiveButton(android.R.string.ok,
									new ChangeMessageNameClickListener(this))
							.setNegativeButton(
									android.R.string.cancel,
									new DismissMessageNameDialogListener(this))
							.create();
				}

				simMessageDialog.show();
			} else if (R.string.backup_remote_command == titleRes) {// 自动发送遥控短信
																	// 设置
				if (null == backupDialog) {
					View backupDialogView = getLayoutInflater().inflate(
							R.layout.dialog_backupcommand, null);
					backupDialog = new AlertDialog.Builder(this)
							.setTitle(R.string.backup_command)
							.setView(backupDialogView)
							.setPositiveButton(android.R.string.ok,
									new ResendSmsClickListener(this))
							.setNegativeButton(android.R.string.cancel,
									new SettingDismissClickListener(this))
							.create();
				}
				backupDialog.show();
			} else if (R.string.sim_card_number_list == titleRes) {// 更换sim卡
																	// 列表
				Intent settingIntent = new Intent(getApplicationContext(),
						SNChangeSIMCardActivity.class);
				startActivity(settingIntent);
			} else if (R.string.modify_password_protected == titleRes) {// 修改密码保护
																		// question

				if (null == questionDialog) {
					View changeQuestionView = getLayoutInflater().inflate(
							R.layout.change_security_question, null);

					// The question is prefilled from "tipquestion". The stored "tipanswer" value
					// and the answer field go to the confirm listener.
					String securityQuestion = PreferenceHelper
							.getStringPreference(getApplicationContext(),
									"tipquestion");
					EditText strQuestionEdit = (EditText) changeQuestionView
							.findViewById(R.id.change_question_dialog_question_edit_enable);

					EditText strAnswerEdit = (EditText) changeQuestionView
							.findViewById(R.id.change_question_dialog_answer_edit);
					questionAnswerEdit = (EditText) changeQuestionView
							.findViewById(R.id.change_question_dialog_answer_second);

					String strQuestionInfo = PreferenceHelper
							.getStringPreference(getApplicationContext(),
									"tipanswer");
					strQuestionEdit.setText(securityQuestion);
					strAnswerEdit.requestFocus();

					// The dialog is built once, so the stored answer captured here is the one read
					// when the dialog was first created.
					questionDialog = new AlertDialog.Builder(this)
							.setTitle(R.string.modify_password_protected)
							.setView(changeQuestionView)
							.setPositiveButton(
									android.R.string.ok,
									new ChangeAnswerClickListener(this,
											strAnswerEdit, strQuestionInfo))
							.setNegativeButton(android.R.string.cancel,
									new DismissAlertClickListener(this))
							.create();
				}
				questionDialog.show();
			}
		}
	}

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
		// Clears typed passwords, the answer and the security number when leaving. The SIM message
		// field is not cleared.
		clearText(questionAnswerEdit);
		clearText(originalPwdEdit);
		clearText(newPwdEdit);
		clearText(newPwdSecondEdit);
		clearText(securityNumberEdit);
		// Pairs with the registration in onResume; the reference is nulled until the next resume
		// creates a new receiver.
		unregisterReceiver(updateReceiver);
		updateReceiver = null;
		super.onPause();
	}

	public void onResume() {
		super.onResume();

		// Re-read on every resume, so the switch reflects the stored value even if it changed
		// while the screen was away.
		protectStarted = PreferenceHelper.getBooleanPreference(
				getApplicationContext(), "startprotected", false);

		settingAdapter = new SettingsAdapter(this);
		settingList.setAdapter(settingAdapter);
		settingList.setOnItemClickListener(this);
		// The receiver is created and registered on every resume for the "update_ui" action.
		updateReceiver = new SettingUpdateUiReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_ui");
		registerReceiver(updateReceiver, filter);
	};
}
