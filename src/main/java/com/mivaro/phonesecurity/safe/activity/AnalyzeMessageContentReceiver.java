/*
 * Turns incoming SMS commands of the form keyword#argument into phone lock, alarm, location, wipe
 * or password-recovery actions. onReceive acts only when the "issendmsg" flag is on and a password
 * is stored, then joins the message parts. When the sender matches isServiceNumber, it
 * base64-decodes the body as JSON, reads the command, order id and user from it, and refuses the
 * command when checkUserExists returns 2. The command is split on '#' and dispatched, and replies
 * and follow-up work go to SNRegisterBroadcastReceiverService. The fields context, replyStatus and
 * cmdType are shared with the helpers, so they are set before those helpers run.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.tools.PreferenceUtils;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信接收，解析短信指令（如 SNbaojing#密码），并交由对应的activity或service处理
 */
public class AnalyzeMessageContentReceiver extends BroadcastReceiver {
	/**
	 * Set at the start of each onReceive so that checkUserExists can open the app's private users
	 * file.
	 */
	private Context context;
	// 默认值（成功/失败）
	private int replyStatus = -1;
	// 默认反馈类型
	private int cmdType = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
	    // Reset on each broadcast so an unrecognized command reports 0 rather than an earlier
	    // type; the codes are 1 locate, 2 lock, 3 alarm, 4 wipe and 5 password recovery.
	    cmdType = 0;
		this.context = context;
		SimCardManager.detectSimMode(this.context);

		// Without the flag or with an empty stored password the method returns before reading the
		// SMS, so the broadcast reaches other receivers unchanged.
		boolean cmdOpened = PreferenceUtils.getBoolean(context,
				"issendmsg");
		if (cmdOpened) {
			String password = PreferenceUtils.getPassword(context);
			if (TextUtils.isEmpty(password)) {
				cmdOpened = false;
			} else {
				cmdOpened = true;
			}
		}
		if (!cmdOpened) {
			return;
		}
		// The slot the SMS arrived on is saved as "send_sim_id" only when the intent carries
		// "simId"; -1 means the extra is absent.
		int slotId = intent.getIntExtra("simId", -1);
		Log.d("AnalyzeMessageConentReceiver", "slotId = " + slotId);
		if (-1 != slotId) {
			PreferenceUtils.putInt(context, "send_sim_id", slotId);
		}

		SmsMessage messages[] = getSmsMessages(intent);
		Log.d("AnalyzeMessageConentReceiver", "SMS count = "
				+ (messages == null ? 0 : messages.length));

		if (messages != null) {
			String msgContent = new String();
			String sender = null;
			Long id = null;

			// A long SMS arrives as several PDUs; bodies are joined in order and the sender is
			// taken from the last part.
			for (SmsMessage sms : messages) {
				msgContent = msgContent + sms.getMessageBody();
				sender = sms.getOriginatingAddress(); // 获取发件人信息
			}

			Log.d("AnalyzeMessageConentReceiver", "content from sms = "
					+ msgContent);

			if (isServiceNumber(sender)) {
				String text;
				try {
					// For example, a decoded body of
					// {"username":"u","id":7,"cmd":"SNdingwei#1234"} gives user "u", id 7 and
					// command SNdingwei#1234.
					byte[] data = Base64.decode(msgContent, Base64.DEFAULT);
					text = new String(data, "utf-8");
					Log.d("AnalyzeMessageConentReceiver",
							"base64 decode content = " + text);
				} catch (UnsupportedEncodingException e) {
					// Only an unsupported charset lands here; the raw text is then parsed as JSON
					// instead.
					text = msgContent;
					e.printStackTrace();
				}

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(text);
				} catch (JSONException e) {
					// Text that is not JSON ends processing; the broadcast is aborted only when
					// the text starts with this fixed prefix.
					if (text.startsWith("eyJ1c2Vybm")) {
						this.abortBroadcast();
					}
					Log.d("AnalyzeMessageConentReceiver",
							"new jsonobject error");
					e.printStackTrace();
					return;
				}
				// get user
				String user = jsonObject.optString("username");
				// get time
				jsonObject.optString("datetime");
				// optLong yields 0 when "id" is missing, and that value is echoed back in platform
				// replies.
				id = jsonObject.optLong("id");

				// get msgContent
				msgContent = jsonObject.optString("cmd");
				
				// This first split only sets cmdType so that a not-logged-in reply carries the
				// right type; the real dispatch repeats the split below on the cleaned string.
				String[] content = msgContent.split("#");
				Log.e("XING", "onReceive : content[0] = " + content[0]);
				if (content[0].equalsIgnoreCase("SNsuoding")) {
					cmdType = 2;
				}else if (content[0].equalsIgnoreCase("SNbaojing")) {
					cmdType = 3;
				}else if (content[0].equalsIgnoreCase("SNdingwei")) {
					cmdType = 1;
				}else if (content[0].equalsIgnoreCase("SNshanchu")) {
					cmdType = 4;
				}else if (content[0].equalsIgnoreCase("SNmima")) {
					cmdType = 5;
				}
				Log.e("XING", "onReceive cmdType = " + cmdType);
				if (msgContent == null) {
					msgContent = text;
				}

				try {
					Log.d("AnalyzeMessageConentReceiver",
							"is exist user = " + checkUserExists(user));
					// A result of 2 (user not listed, or an empty list) sends a status-0 reply and
					// aborts, so the command never runs.
					if (checkUserExists(user) == 2) {
						Log.d("AnalyzeMessageConentReceiver", "user not exist");
						String message = context.getResources().getString(
								R.string.reply_user_not_login);
						replyStatus = 0;
						startSendMessageService(context, sender, message, id,
								cmdType);
						this.abortBroadcast();
						return;
					}
				} catch (Resources.NotFoundException e) {
					// If the users file cannot be opened, the exception is logged and the command
					// continues as if the user were listed.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (sender.contains("+86")) {
				// A +86 prefix is dropped for ordinary senders so they compare with the stored
				// security number, e.g. "+8612345" becomes "12345".
				sender = sender.substring(3);
			}

			// Spaces and newlines are removed and the full-width '＃' becomes '#', so "SNsuoding #
			// 1234" splits into ["SNsuoding","1234"].
			String[] content = msgContent.replace(" ", "").replace("\n", "")
					.replace("＃", "#").split("#");

			// Only exactly two parts are handled; any other shape falls through without a reply or
			// an abort.
			if (2 == content.length) {
				if (content[0].equalsIgnoreCase("SNsuoding")) {
				    cmdType = 2;
					String password = content[1];
					Log.d("AnalyzeMessageConentReceiver", "start deal cmd lock");
					// On success the lock flag and sender are persisted before the lock activity
					// starts, and the reply reports status 1.
					if (ValidationUtils.verifyPassword(context, password)) {
						PreferenceUtils.putBoolean(context,
								"suoding_flag", true);
						PreferenceUtils.putString(context,
								"send_number", sender);
						Intent lockIntent = new Intent(context,
								SNNormalLockphone.class);
						// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
						// activity.
						lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						lockIntent.putExtra(
								"send_number", sender);
						lockIntent.putExtra(
								"command_type", 1);
						context.startActivity(lockIntent);
						String message = context.getResources().getString(
								R.string.send_msg_lock_success);
						replyStatus = 1;
						startSendMessageService(context, sender, message, id,
								cmdType);
					} else {
						replyStatus = 2;
						String message = context.getResources().getString(
								R.string.reply_cmd_password_wrong);
						startSendMessageService(context, sender, message, id,
								cmdType);
					}
				} else if (content[0].equalsIgnoreCase("SNbaojing")) {
				    // The alarm reuses the lock activity and tells the two apart by command_type 2
				    // instead of 1.
				    cmdType = 3;
					String password = content[1];
					if (ValidationUtils.verifyPassword(context, password)) {
						PreferenceUtils.putBoolean(context,
								"alarm_flag", true);
						PreferenceUtils.putString(context,
								"send_number", sender);
						Intent onAlarmIntent = new Intent(context,
								SNNormalLockphone.class);
						onAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						onAlarmIntent.putExtra(
								"send_number", sender);
						onAlarmIntent.putExtra(
								"command_type", 2);
						context.startActivity(onAlarmIntent);
						replyStatus = 1;
						String message = context.getResources().getString(
								R.string.send_msg_alarm_success);
						startSendMessageService(context, sender, message, id,
								cmdType);
					} else {
						replyStatus = 2;
						String message = context.getResources().getString(
								R.string.reply_cmd_password_wrong);
						startSendMessageService(context, sender, message, id,
								cmdType);
					}
				} else if (content[0].equalsIgnoreCase("SNdingwei")) {
				    cmdType = 1;
					String password = content[1];
					if (ValidationUtils.verifyPassword(context, password)) {
						Log.d("AnalyzeMessageConentReceiver",
								"location password match");
						// No reply is sent here; the service gets command_type 8 and, for platform
						// senders, the id, status and type so it can reply after locating.
						Intent itLocation = new Intent(context,
								SNRegisterBroadcastReceiverService.class);
						itLocation
								.putExtra(
										"command_type", 8);
						itLocation.putExtra("send_number",
								sender);
						
						//启动定位前，回复消息中添加单号
						if (isServiceNumber(sender)) {
							itLocation.putExtra("id", id);
							itLocation.putExtra("status", replyStatus);
							itLocation.putExtra("cmdType", cmdType);
						}
						
						context.startService(itLocation);
						// start location service
					} else {
						replyStatus = 2;
						String message = context.getResources().getString(
								R.string.reply_cmd_password_wrong);
						startSendMessageService(context, sender, message, id,
								cmdType);
					}
				} else if (content[0].equalsIgnoreCase("SNshanchu")) {
				    cmdType = 4;
					String password = content[1];
					// A wipe needs both the correct password and a sender equal to the stored
					// security number without "+86", or a platform number; otherwise a status-0
					// refusal is sent.
					if (ValidationUtils.verifyPassword(context, password)) {
						if (sender.equals(String.valueOf(PreferenceUtils
								.getSecurityNumber(context)).replace("+86", "")) || isServiceNumber(sender)) {
							PreferenceUtils.putBoolean(context,
									"shanchu_flag", true);

							PreferenceUtils.putString(context,
									"send_number", sender);
							Intent itWipe = new Intent(context,
									SNRegisterBroadcastReceiverService.class);
							itWipe.putExtra(
									"command_type",
									16);
							itWipe.putExtra("send_number",
									sender);
							
							//启动wipe前，回复消息中添加单号
							itWipe.putExtra("id", id);
							// The id is added for every sender here, unlike the location branch.
							itWipe.putExtra("status", replyStatus);
							itWipe.putExtra("cmdType", cmdType);
							
							context.startService(itWipe);
						} else {
							replyStatus = 0;
							String message = context.getResources().getString(
									R.string.reply_is_not_security_number);
							startSendMessageService(context, sender, message, id,
									cmdType);
						}
					} else {
						replyStatus = 2;
						String message = context.getResources().getString(
								R.string.reply_cmd_password_wrong);
						startSendMessageService(context, sender, message, id,
								cmdType);
					}
				} else if (content[0].equalsIgnoreCase("SNmima")) {
				    // The argument must equal the security number without "+86": with a stored
				    // "+8612345", "SNmima#12345" sent from 12345 returns the decrypted password.
				    cmdType = 5;
				    Log.e("XING", "dealCmdPassword:cmdType = " + cmdType);
					Intent itFind = new Intent(context,
							SNRegisterBroadcastReceiverService.class);
					itFind.putExtra(
							"command_type",
							64);
					itFind.putExtra("send_number", sender);
					itFind.putExtra("cmdType", cmdType);
					String password = content[1];
					String number = PreferenceUtils
							.getSecurityNumber(context);
					if (!TextUtils.isEmpty(number) && number.contains("+86")) {
						number = number.substring(3);
					}
					if (password.equals(number)
							&& (sender.equals(number) || isServiceNumber(sender))) {
						String pwd = ValidationUtils
								.decryptPassword(PreferenceUtils.getPassword(context));
						itFind.putExtra(
								"send_message",
								context.getResources().getString(
										R.string.replay_msg_getback_password)
										+ pwd);
						replyStatus = 1;
						if (isServiceNumber(sender)) {
							itFind.putExtra("id", id);
							itFind.putExtra("status", replyStatus);
						}
					} else {
						replyStatus = 2;
						itFind.putExtra("send_message",
								context.getResources().getString(
										R.string.reply_cmd_number_wrong));
						if (isServiceNumber(sender)) {
							itFind.putExtra("id", id);
							itFind.putExtra("status", replyStatus);
						}
					}
					context.startService(itFind);
					// Reset after use so this recovery status does not carry into later replies
					// from this instance.
					replyStatus = -1;
				} else {
					String phoneNumber = PreferenceUtils
							.getSecurityNumber(context);
					String password = ValidationUtils.decryptPassword(PreferenceUtils
							.getPassword(context));
					// Unknown keywords get the illegal-command reply only when the argument
					// matches the security number or the decrypted password; otherwise the method
					// returns without aborting.
					if (!phoneNumber.equals(content[1])
							&& !password.equals(content[1])) {
						return;
					} 
					String message = context.getResources()
							.getString(
									R.string.repaly_meg_command_illegal)
							+ context
									.getResources()
									.getString(
											R.string.fourth_backup_contain_txt);
					startSendMessageService(context, sender, message, id,
							cmdType);
				}
				// Aborting the ordered broadcast keeps a handled command SMS from reaching
				// lower-priority receivers.
				this.abortBroadcast();
			}
		}
	}

	private static SmsMessage[] getSmsMessages(Intent intent) {
		Bundle bd = intent.getExtras();
		Object[] pdus = (Object[]) bd.get("pdus");
		// Returns null when the "pdus" extra is missing or empty; otherwise each raw PDU is parsed
		// in order.
		if (pdus != null && pdus.length > 0) {
			SmsMessage[] ret = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				ret[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			return ret;
		}
		return null;
	}

	/*
	 * 检查发送人是否在本地保存的用户列表中（1：存在，2：不存在）
	 */
	private int checkUserExists(String user) throws IOException {
		String fileName = "users.txt";
		// Reads users.txt in 1024-byte chunks as UTF-8 and splits it on ';'; for "a;b" and user
		// "b" the result is 1, and an empty file gives 2.
		FileInputStream inputStream = ((ContextWrapper) context).openFileInput(fileName);
		// 从文件中读取字节，保存到bytes 中
		byte[] bytes = new byte[1024];
		String users = new String();
		while (true) {
			int read = inputStream.read(bytes);
			if (read == -1) {
				break;
			}
			users += new String(bytes, 0, read, "utf-8");
		}

		if (!TextUtils.isEmpty(users)) {
			String[] tempUsers = users.split(";");
			for (int i = 0; i < tempUsers.length; i++) {
				if (tempUsers[i].equals(user)) {
					return 1;
				}
			}
			inputStream.close();
			return 2;
		}
		return 2;
	}

	// 服务平台下发指令的号码
	private static boolean isServiceNumber(String number) {
		// Exact string comparison, so a platform number with a prefix or other formatting does not
		// match.
		if (number.equals("1069000000000000001")
				|| number.equals("1069000000000002")
				|| number.equals("106900000000000003")) {
			return true;
		} else { 
			return false;
		}
	}
	
	/**
	 * replyStatus is read from the field, so callers set it first (1 success, 2 wrong password, 0
	 * refused); the id, status and type are attached only for platform receivers.
	 */
	private void startSendMessageService(Context context, String receiver,
			String body, Long id
			,int cmdType
	) {
	    Log.e("XING", "startServiceSendMessage:cmdType = " + cmdType);
		Intent intent = new Intent(context,
				SNRegisterBroadcastReceiverService.class);
		intent.putExtra("send_number", receiver);
		intent.putExtra("send_message", body);
		
		if (isServiceNumber(receiver)) {
			intent.putExtra("id", id);
			intent.putExtra("status", replyStatus);
			intent.putExtra("cmdType", cmdType);
		}
		
		context.startService(intent);
	}
}
