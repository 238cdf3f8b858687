/*
 * Lets the user pick one of five remote SMS commands (lock, alarm, wipe, locate, password
 * recovery), enter a target number and a password or security number, check both, and text that
 * number the command. commandType is the shared state: it is set from the launching intent, then
 * by the spinner through indexToCommand, and it drives the hint texts, the validation rules, the
 * SMS prefix and the local demo started from the action-bar text. The static protectEnabled flag
 * comes from SimCardManager.detectSimMode in onCreate and changes visibility and SIM handling. The
 * alarm demo keeps the player and the saved volume in fields, and onPause stops playback and
 * restores the volume.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.safe.action.LocationReporter;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.tools.PhoneNumberFilter;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ProgressDialogHelper;
import com.mivaro.phonesecurity.tools.SimCardTool;
import com.mivaro.phonesecurity.tools.ValidationUtils;

public class SNPhoneSecurityDropDownItem extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Each dialog is kept in a field so it can be built once and shown again, except deleteDialog,
	 * which is rebuilt on every wipe request.
	 */
	Dialog experienceDialog, alarmDialog, deleteDialog;
	private Button showTestButton;
	private Context context;
	// 命令类型：1锁定 2报警 8定位 16删除数据 64密码找回
	private int commandType;
	private EditText saveNumEdit;
	private EditText pwEdit;
	private TextView msgText, msgExplainText;
	private Spinner spinner;
	private TextView experienceText;
	private View actionBarView;

	private AudioManager audioManager = null;
	/**
	 * savedVolume stays -1 until the alarm demo reads the music volume; restoreVolume does nothing
	 * while it is -1.
	 */
	private int savedVolume = -1, maxVolume = 50;
	MediaPlayer mediaPlayer = null;

	private LocationReporter safeAction = null;
	/**
	 * The alarm demo posts message 0 to this handler five seconds after it starts.
	 */
	Handler handler = new PlaybackHandler(this);
	ProgressDialogHelper smsTask;
	/**
	 * Static, so every instance shares the last value set by onCreate; updateCommandView and
	 * sendSmsCommand read it.
	 */
	static boolean protectEnabled = false;

	/**
	 * 重置hitText 和 msgText 显示内容
	 */
	private void updateCommandView(int type) {
		// Any type outside 1, 2, 8, 16 and 64 gets the locate hint, the same as type 8.
		String hintStr = "";
		switch (type) {
		case 8:
			hintStr = getResources().getString(
					R.string.fourth_backup_location_txt);
			break;
		case 1:
			hintStr = getResources().getString(
					R.string.fourth_backup_lock_phone_txt);
			break;
		case 64:
			hintStr = getResources().getString(
					R.string.fourth_backup_getback_txt);
			break;
		case 2:
			hintStr = getResources().getString(R.string.fourth_backup_alarm_txt);
			break;
		case 16:
			hintStr = getResources().getString(
					R.string.fourth_backup_destory_txt);
			break;
		default:
			hintStr = getResources().getString(
					R.string.fourth_backup_location_txt);
			break;
		}
		msgText.setText(hintStr);
		// 如果是删除数据的话，隐藏体验
		if (type == 16) {
			// For wipe, msgText is forced visible only when protectEnabled is false; otherwise it
			// keeps whatever visibility it had.
			msgExplainText.setVisibility(View.VISIBLE);
			msgExplainText.setText(R.string.select_str_shanchu_explain);
			if (!protectEnabled)
				msgText.setVisibility(View.VISIBLE);
			experienceText.setVisibility(View.GONE);
		} else {
			if (protectEnabled) {
				// INVISIBLE keeps the explain text's layout space, while GONE collapses it.
				msgExplainText.setVisibility(View.INVISIBLE);
			} else {
				msgExplainText.setVisibility(View.GONE);
			}
			if (type == 64) {
				// Overrides the visibility just set above, so recovery always shows its own
				// explanation.
				msgExplainText.setVisibility(View.VISIBLE);
				msgExplainText.setText(R.string.select_str_getback_explain);
			}
			experienceText.setVisibility(View.VISIBLE);
			msgText.setVisibility(View.VISIBLE);
		}
		// 根据不同选项，显示不同编辑框hint
		TextView titlePW = (TextView) findViewById(R.id.security_number_text);
		// For recovery the second field takes a security number in plain text; every other command
		// masks it as a password.
		if (type == 64) {
			titlePW.setText(R.string.select_str_security_num);
			pwEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			pwEdit.setHint(R.string.select_str_password2);
		} else {
			titlePW.setText(R.string.select_str_password);
			pwEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			pwEdit.setHint(R.string.select_str_password);
		}
	}

	/**
	 * Uses the same type-to-string mapping as updateCommandView, with locate as the fallback;
	 * onItemSelected uses it as the activity title.
	 */
	final String getCommandTitle(int type) {
		String title = "";
		switch (type) {
		case 8:
			title = getResources().getString(R.string.locate_phone);
			break;
		case 1:
			title = getResources().getString(R.string.lock_phone);
			break;
		case 64:
			title = getResources().getString(R.string.getback_password);
			break;
		case 2:
			title = getResources().getString(R.string.alarm_sound);
			break;
		case 16:
			title = getResources().getString(R.string.destory_data);
			break;
		default:
			title = getResources().getString(R.string.locate_phone);
			break;

		}
		return title;
	}

	/**
	 * Maps spinner positions to command codes: 0→1, 1→2, 2→16, 3→8, 4→64, anything else →8. The
	 * switch at the end of onCreate is its inverse, so type 16 selects position 2, which maps back
	 * to 16.
	 */
	static int indexToCommand(int index) {
		int type = 8;
		switch (index) {
		case 0:
			type = 1;
			break;
		case 1:
			type = 2;
			break;
		case 2:
			type = 16;
			break;
		case 3:
			type = 8;
			break;
		case 4:
			type = 64;
			break;

		default:
			type = 8;
			break;
		}
		return type;
	}

	/**
	 * Sends through the given SIM id, and the SecondSmsCallback it registers holds the progress
	 * helper passed in.
	 */
	public final void sendCommand(ProgressDialogHelper task, String number, String smsContent,
			int simId) {
		PreferenceHelper.sendSmsWithSim(getApplicationContext(), number,
				smsContent, simId, new SecondSmsCallback(this, task));
	}

	/**
	 * simID stays 1 unless protectEnabled is set. So the progress dialog is dismissed here only
	 * when the send reports failure and getDefaultSimId returns -1. In every other case it stays
	 * up, and SmsResultCallback holds the number and the text.
	 */
	public final void sendSmsCommand(String savePhoneNumber,
			String smsContentString) {
		// 判断当前手机是否为单卡手机，如果不是单卡手机，则进行双卡处理
		if (!SimCardTool.isSimReady(context, false)) {
			showToast(R.string.sim_card_nonormal);
		} else {
			smsTask = new ProgressDialogHelper(SNPhoneSecurityDropDownItem.this);
			smsTask.showProgress();
			boolean smsSuccess = PreferenceHelper.sendMultipartSms(
					getApplicationContext(), savePhoneNumber,
					smsContentString, new SmsResultCallback(this, savePhoneNumber,
							smsContentString));
			int simID = 1;
			if (protectEnabled) {
				simID = SimCardTool.getDefaultSimId(getApplicationContext());
			}
			if (!smsSuccess && -1 == simID) {
				showToast(R.string.sim_card_nonormal);
				smsTask.dismissProgress();
			}
		}
	}

	/**
	 * Requires mediaPlayer to be non-null. Setting it to null after release is what tells onPause
	 * that no alarm is playing.
	 */
	final void stopAlarm() {
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;

	}

	final void showToast(int text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// Two sources share this listener: the action-bar experience text starts a local demo, and
		// the send button validates and sends the SMS.
		switch (v.getId()) {
		// 显示是实现体验
		case R.id.privacy_title_edit:
			switch (commandType) {
			case 8:
				// 没有可用的SIM卡且没有网络连接时，提示网络不可用
				NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				boolean simReady;
				// In dual-SIM mode the device counts as ready when either slot 0 or slot 1 reports
				// SIM_STATE_READY.
				if (SimCardManager.detectSimMode(this).booleanValue()) {
					simReady = SimCardManager.getSimState(this, 0) == TelephonyManager.SIM_STATE_READY
							|| SimCardManager.getSimState(this, 1) == TelephonyManager.SIM_STATE_READY;
				} else {
					simReady = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
							.getSimState() == TelephonyManager.SIM_STATE_READY;
				}
				// The locate demo needs a ready SIM or an active network; with neither it only
				// shows a toast.
				if (!simReady && activeNetworkInfo == null) {
					showToast(R.string.network_unavailable);
					break;
				}
				new LocationReporter(this).startLocating();
				break;
			case 1:
				// 手机锁定体验
				Intent intent = new Intent(this, SNLockPhoneExperience.class);
				startActivity(intent);
				break;
			case 64:
				// 密码找回体验
				if (experienceDialog == null) {
					experienceDialog = new AlertDialog.Builder(this)
							.setTitle(R.string.mima_experience)
							.setMessage(R.string.mima_test_prompt)
							.setNegativeButton(R.string.quit_show,
									new DismissExperienceDialogListener(this)).create();
				}
				experienceDialog.show();
				break;
			case 2:
				// 报警体验
				// 首先判断是否在通话
				handler.sendEmptyMessageDelayed(0, 5000);
				ITelephony it = ITelephony.Stub
						.asInterface(ServiceManager.checkService("phone"));
				// If the phone service lookup returns null, the demo plays nothing and shows
				// nothing.
				if (it != null) {
					try {

						if (it.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
							// 体验开始
							audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
							maxVolume = audioManager
									.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
							savedVolume = audioManager
									.getStreamVolume(AudioManager.STREAM_MUSIC);
							// 是否需要调整音量
							if (savedVolume != maxVolume) {
								audioManager.setStreamVolume(
										AudioManager.STREAM_MUSIC, maxVolume,
										AudioManager.FLAG_PLAY_SOUND);
							}

							// 播放音乐
							mediaPlayer = MediaPlayer.create(this, R.raw.suyan);
							// Looping keeps the sound going until stopAlarm runs, from onPause or
							// a dialog listener.
							mediaPlayer.setLooping(true);
							mediaPlayer.start();
							// 显示对话框

							if (alarmDialog == null) {
								View btalarmView = getLayoutInflater().inflate(
										R.layout.alertdialog_layout_main, null);

								alarmDialog = new AlertDialog.Builder(this)
										.setTitle(R.string.alarm_dialog_title)
										.setView(btalarmView)
										.setPositiveButton(R.string.quit_show,
												new StopPlaybackListener(this))
										.setOnKeyListener(
												new DropDownKeyBlocker(this))
										.setOnCancelListener(
												new DropDownCancelListener(this))
										.create();
							}
							alarmDialog.show();

						} else {
							// 电话在通话中，体验无效
							Toast.makeText(getApplicationContext(),
									R.string.prompt_calling_alarm,
									Toast.LENGTH_LONG).show();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			// Wipe has no demo; updateCommandView hides the experience text for it.
			case 16:
				break;
			}
			break;
		// 发送短信命令
		case R.id.select_item_send_msg:
			EditText pwEditText = (EditText) findViewById(R.id.select_item_pw_edit);
			String pwString = pwEditText.getText().toString();// 密码

			EditText savePhoneEditText = (EditText) findViewById(R.id.select_item_saveNum_edit);
			String savePhoneNumber = savePhoneEditText.getText().toString();// 灾难保存号码

			boolean isGotoNext = true;
			int errorTipID = -1;// 不合法要提示的错误prompt的ID

			// 校验灾难保存号码
			if (TextUtils.isEmpty(savePhoneNumber)) {
				errorTipID = R.string.input_savephone_is_empty;
				isGotoNext = false;
				savePhoneEditText.requestFocus();
				showToast(errorTipID);
			} else if (!ValidationUtils
					.isValidMobileWithPrefix(savePhoneNumber)) {
				isGotoNext = false;
				savePhoneEditText.requestFocus();
				errorTipID = R.string.input_savePhone_is_illegal;
				showToast(errorTipID);
			}

			// 校验密码
			if (isGotoNext) {
				if (TextUtils.isEmpty(pwString)) {
					pwEditText.requestFocus();
					// The recovery command's second field is a security number, so it is checked
					// as a mobile number instead of with the password format rule.
					if (commandType == 64) {
						errorTipID = R.string.input_security_num_is_empty;
					} else {
						errorTipID = R.string.input_password_is_empty;
					}
					isGotoNext = false;
					showToast(errorTipID);
				} else if ((commandType != 64)
						&& (ValidationUtils.checkPasswordFormat(pwString) > 1)) {
					isGotoNext = false;
					pwEditText.requestFocus();
					errorTipID = R.string.input_password_is_illegal;
					showToast(errorTipID);
				} else if (commandType == 64
						&& !ValidationUtils.isValidMobileWithPrefix(pwString)) {
					pwEditText.requestFocus();
					// getback命令的密码为安全号码，如果为不合法，提示不同的内容
					errorTipID = R.string.input_savePhone_is_illegal;
					isGotoNext = false;
					showToast(errorTipID);
				}
			}

			// 发送短信
			if (isGotoNext) {
				String smsContent = null;

				// 保存上次输入的手机号和密码
				if (commandType != 64) {
					String lastPhone = saveNumEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(lastPhone)) {
						PreferenceHelper.setStringPreference(context,
								"lastCmdInput_Phone", lastPhone);

						String lastPwd = pwEdit.getText().toString().trim();
						if (!TextUtils.isEmpty(lastPwd)) {
							PreferenceHelper.setStringPreference(context,
									"lastCmdInput_Pwd", lastPwd);
						}
					}
				}
				// The content is a fixed prefix for the command plus the typed password. For
				// example, type 1 with password 1234 gives "snsuoding#1234".
				switch (commandType) {
				case 8:
					smsContent = "sndingwei#";
					break;
				case 1:
					smsContent = "snsuoding#";
					break;
				case 16:
					smsContent = "snshanchu#";
					break;
				case 64:
					smsContent = "snmima#";
					break;
				case 2:
					smsContent = "snbaojing#";
					break;
				case 32:
					smsContent = "snfangdao#";
					break;
				}

				smsContent = smsContent + pwString;

				// Wipe is sent only after the confirm dialog, whose listener gets the number and
				// the finished content.
				if (commandType == 16) {
						deleteDialog = new AlertDialog.Builder(this)
								.setTitle(R.string.dialog_title_prompt)
								.setMessage(R.string.makesure_delete)
								.setPositiveButton(android.R.string.ok,
										new SendConfirmListener(this,
												savePhoneNumber, smsContent))
								.setNegativeButton(android.R.string.cancel,
										new DismissDeleteDialogListener(this))
								.create();
					deleteDialog.show();
				}

				// 删除数据命令，给用户确定对话框，其他的命令直接发送
				if (commandType != 16) {
					sendSmsCommand(savePhoneNumber, smsContent);
				}
			}
			break;
		}

	}

	/**
	 * A missing command_type extra gives 0, which falls to the default branches: the locate hint
	 * and spinner position 3.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dropdown_item);
		context = this;
		// 添加ActionBar
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
		}

		// The experience text lives in a separate action-bar view that onCreateOptionsMenu
		// attaches as a menu item's action view.
		actionBarView = LayoutInflater.from(this).inflate(
				R.layout.custom_actionbar_right_view, null);
		experienceText = (TextView) actionBarView
				.findViewById(R.id.privacy_title_edit);
		experienceText.setText(R.string.select_str_experience);
		experienceText.setOnClickListener(this);

		protectEnabled = SimCardManager
				.detectSimMode(SNPhoneSecurityDropDownItem.this);
		// 设置音量键控制媒体声音
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 根据传入的commandType，判断用户命令类型执行指定操作
		commandType = getIntent().getIntExtra("command_type", 0);
		showTestButton = (Button) this.findViewById(R.id.select_item_show_test);
		Button btSendCommand = (Button) findViewById(R.id.select_item_send_msg);
		msgExplainText = (TextView) findViewById(R.id.select_item_msg_explain_txt);
		msgText = (TextView) findViewById(R.id.select_item_msgstr_txt);
		spinner = (Spinner) findViewById(R.id.select_item_spinner);

		saveNumEdit = (EditText) findViewById(R.id.select_item_saveNum_edit);
		saveNumEdit.addTextChangedListener(new PhoneNumberFilter());

		pwEdit = (EditText) findViewById(R.id.select_item_pw_edit);

		String lastPhoneString = PreferenceHelper.getStringPreference(context,
				"lastCmdInput_Phone");
		String lastPwdString = PreferenceHelper.getStringPreference(context,
				"lastCmdInput_Pwd");
		// The last phone number is restored if one was saved. The saved password is filled in only
		// for commands other than recovery.
		if (!TextUtils.isEmpty(lastPhoneString)) {
			saveNumEdit.setText(lastPhoneString);
			if (!TextUtils.isEmpty(lastPhoneString)
					&& commandType != 64) {
				pwEdit.setText(lastPwdString);
			}
		}

		showTestButton.setOnClickListener(this);
		showTestButton.setVisibility(View.GONE);
		btSendCommand.setOnClickListener(this);
		btSendCommand.setVisibility(View.VISIBLE);

		// When the spinner reports its first selection, onItemSelected sees no change for the
		// codes 1, 2, 8, 16 and 64. For type 0, position 3 gives 8, so the view and the title
		// switch to locate.
		updateCommandView(commandType);

		DropDownAdapter adapter = new DropDownAdapter(this);
		spinner.setAdapter(adapter);

		int pos = 0;
		switch (commandType) {
		case 8:
			pos = 3;
			break;
		case 2:
			pos = 1;
			break;
		case 16:
			pos = 2;
			break;
		case 1:
			pos = 0;
			break;
		case 64:
			pos = 4;
			break;
		default:
			pos = 3;
			break;
		}
		spinner.setSelection(pos);
		spinner.setOnItemSelectedListener(this);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// 将体验按钮放到ActionBar右侧
		MenuItem actionItem = menu.add("Action Button");
		actionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		actionItem.setActionView(actionBarView);
		return true;
	}

	@Override
	protected void onDestroy() {
		if (null != safeAction) {
			safeAction = null;
		}
		super.onDestroy();
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Acts only when the code actually changes. Switching to recovery clears the field so a
		// restored password is not offered as the security number.
		int oldType = commandType;
		commandType = indexToCommand(position);
		if (oldType != commandType) {
			if (commandType == 64) {// 密码找回，清空密码
				pwEdit.setText("");
			}

			// The title is set only on a change, so the title for the first command comes from the
			// first spinner change away from it.
			updateCommandView(indexToCommand(position));
			setTitle(getCommandTitle(commandType));
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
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
		// 停止声音，恢复音量
		if (null != mediaPlayer && mediaPlayer.isPlaying()) {

			if (null != audioManager) {
				restoreVolume();
			}
			stopAlarm();
		}
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	};

	/**
	 * Requires audioManager to be set; it is skipped when no volume was saved or the current
	 * volume already matches.
	 */
	final void restoreVolume() {
		if (-1 != savedVolume) {
			if (savedVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,
						AudioManager.FLAG_PLAY_SOUND);
			}
		}
	}
}
