package com.mivaro.phonesecurity.safe.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dualsim.api.sim.util.SimSlotUtils;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.safe.action.LocationReporter;
import com.mivaro.phonesecurity.safe.location.LocationReportListener;
import com.mivaro.phonesecurity.tools.PreferenceUtils;
import com.mivaro.phonesecurity.tools.ServerRequestTask;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据启动Intent中的命令类型处理手机命令（定位，擦除数据），
 * <br>并通过短信或http请求返回响应结果。
 * 
 * <br>
 * 使用方式：
 * 
 * <pre>
 *   * 直接通过startService(...)的方式启动。
 * </pre>
 */

public class SNRegisterBroadcastReceiverService extends Service implements
		LocationReportListener {
	/**
	 * 更换SIM卡标记，为2时根据默认卡选择发送短信的卡
	 */
	private int changeSimFlag = -1;

	/**
	 * 发送命令短信的发件人电话号码
	 */
	String sendNumber;

	/**
	 * Set by sendMessageByPhone from the default SIM. A value of 2 means the reply goes out from
	 * both cards.
	 */
	int sendSimId = -1;
	/**
	 * 执行命令的上下文对象。
	 */
	Context context;

	/**
	 * While true, sendSmsWithCallback returns without sending.
	 */
	boolean receiverStopped;

	/**
	 * 服务不支持绑定，返回null
	 * 
	 * @param intent
	 *            绑定服务时携带的参数信息。
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 重写service的创建方法。
	 * 
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * 重写service的开始执行命令的方法。
	 * 
	 * @param intent
	 *            服务启动时候携带的参数信息。
	 * @param startId
	 *            服务启动时候的自增标记。
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// The intent can be null. Then commandType stays -1, no reply is sent, and no command
		// runs.
		super.onStart(intent, startId);
		context = getApplicationContext();
		String sendMessage = null;
		int commandType = -1;
		int cmdType = 0;
		Long id = null;
		int status = -1;
		if (intent != null) {
			commandType = intent.getIntExtra("command_type", -1);
			Log.d("SNRegisterBroadcastReceiverService", "flag = " + commandType);
			changeSimFlag = intent.getIntExtra("changSIMCardFlag", -1);
			sendNumber = intent.getStringExtra("send_number");
			sendMessage = intent.getStringExtra("send_message");
			cmdType = Integer.valueOf(intent.getIntExtra("cmdType", 0));
		}
		if (sendNumber == null) {
			// Falls back to the stored sender, so a command without a number replies to the last
			// saved one.
			sendNumber = PreferenceUtils.getString(context, "send_number");
		}
		if (sendNumber == null) { // 如果没有用户的发件人接收不到对应命令请求。
			Log.d("SNRegisterBroadcastReceiverService", "last_send_number is null");
		} else {
			// Status and id are only read for server senders. SMS senders keep status -1 and a
			// null id.
			if (intent != null && isServerNumber(sendNumber)) {
				status = intent.getIntExtra("status", -1);
				id = intent.getLongExtra("id", -1L);
				cmdType = Integer.valueOf(intent.getIntExtra("cmdType", 0));
			}
			// The reply goes out before the command runs. An empty or missing message skips the
			// reply, but the command below still executes.
			if (!TextUtils.isEmpty(sendMessage)) { // 发送对应内容的短信或新建的http请求。
				if (isServerNumber(sendNumber)) { // 新建http请求
					JSONObject requestParams = new JSONObject();
					try {
						requestParams.put("id", id);
						requestParams.put("status", status);
						requestParams.put("message", sendMessage);
						requestParams.put("cmdType", cmdType);
						// For command 64, the encoded password is sent only when status is 1.
						// Putting null removes the key from the JSONObject.
						if (commandType == 64) {
							requestParams
									.put("password",
											status == 1 ? ValidationUtils.decryptPassword(
													PreferenceUtils
															.getPassword(context))
													: null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.d("SNRegisterBroadcastReceiverService", "create new C_to_S");
					new ServerRequestTask(context, requestParams).execute();
				} else { // 发送对应内容的短信
					sendMessageByPhone(sendNumber, sendMessage, changeSimFlag);
				}
			}
			// 8 starts location and 16 starts a wipe. Any other value, including -1, does nothing.
			switch (commandType) {
			case 8: // 用来标识短信内容为：定位
				Log.d("SNRegisterBroadcastReceiverService", "start location");
				// Location start
				LocationReporter locationLocator = new LocationReporter(
						context);
				// A listener per request keeps this sender, and the result later receives the same
				// cmdType and id.
				final String reportNumber = sendNumber;
				locationLocator.locate(new LocationReportListener() {
					@Override
					public void reportResult(String msg, int st, Double latValue,
							Double lonValue, int type, Long cmdId) {
						reportResultTo(reportNumber, msg, st, latValue, lonValue,
								type, cmdId);
					}
				}, cmdType, id);
				locationLocator.startLocating();
				break;
			case 16: // 用来标识手机擦除数据
				sendDeleteResult(cmdType, id);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The lock screen starts first and the server success report is sent next. The deletion task
	 * runs last, so the report does not depend on its outcome.
	 */
	private void sendDeleteResult(int cmdType, Long id) {
		// 启动锁屏界面处理擦除命令。
		Intent intentForNotification = new Intent(context,
				SNNormalLockphone.class);
		// NEW_TASK is required because the activity is started from the application context, not
		// an Activity.
		intentForNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentForNotification.putExtra("send_number", sendNumber);
		intentForNotification.putExtra("command_type", 1);
		context.startActivity(intentForNotification);
		if (isServerNumber(sendNumber)) {
			String sendMessage = context.getResources().getString(
					R.string.respon_server_delete_success);
			JSONObject requestParams = new JSONObject();
			try {
				requestParams.put("status", 1);
				requestParams.put("id", id);
				requestParams.put("message", sendMessage);
				requestParams.put("cmdType", cmdType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new ServerRequestTask(context, requestParams).execute();
		}
		new DeleteCommandTask(this, getApplicationContext()).execute();
	}

	/**
	 * 返回对应的定位响应信息。<br>
	 * 如果是其他用户的请求则采用短信发送请求<br>
	 * 如果是服务器的请求则是通过http进行请求<br>
	 * 
	 * @param resultMessage
	 *            响应信息
	 * @param status
	 *            定位结果，0表示失败
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @param cmdType
	 *            命令类型
	 * @param id
	 *            命令id
	 */
	@Override
	public final void reportResult(final String resultMessage,
			final int status, Double lat, Double lon, final int cmdType,
			final Long id) {
		reportResultTo(sendNumber, resultMessage, status, lat, lon, cmdType, id);
	}

	private void reportResultTo(final String number, final String resultMessage,
			final int status, Double lat, Double lon, final int cmdType,
			final Long id) {
		// Server senders get an HTTP reply. Any other number gets an SMS.
		if (isServerNumber(number)) { // 判断是否是服务器的http请求
			JSONObject requestParams = new JSONObject();
			try {
				requestParams.put("id", id);
				requestParams.put("message", resultMessage);
				requestParams.put("cmdType", cmdType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A failed location sends status 0, and the null puts remove gps_lat and gps_lon. A
			// null lat or lon on success is dropped the same way.
			if (status == 0) { // 请求失败的http请求。
				try {
					requestParams.put("gps_lat", null);
					requestParams.put("gps_lon", null);
					requestParams.put("status", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					requestParams.put("status", 1);
					requestParams.put("gps_lat", lat);
					requestParams.put("gps_lon", lon);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			new ServerRequestTask(context, requestParams).execute();

		} else { // 不是服务器的号码那么采用短信发送的方式进行响应结果的返回。
			// This local variable shadows the sendSimId field. A stored -1 sends without choosing
			// a card.
			int sendSimId = PreferenceUtils.getInt(context, "send_sim_id");
			if (-1 != sendSimId)
				PreferenceUtils.sendSms(context, number, resultMessage,
						sendSimId, null);
			else
				PreferenceUtils
						.sendSms(context, number, resultMessage);
		}
	}

	/**
	 * 判定一个响应号码是否是服务器端发送过来的号码
	 * 
	 * @param ServerNumber
	 *            待判定的号码
	 * @return 是否为服务器号码
	 */
	static boolean isServerNumber(String ServerNumber) {
		// The match is exact on the three fixed strings, so any prefix or formatting difference
		// fails it. Null returns false.
		return ServerNumber != null
				&& (ServerNumber.equals("1069000000000000001")
						|| ServerNumber
								.equals("1069000000000002") || ServerNumber
							.equals("106900000000000003"));
	}

	/**
	 * 通过短信向指定号码发送响应内容。<br>
	 * 双卡模式下根据更换SIM卡标记选择发送短信的卡。
	 * 
	 * @param localNumber
	 *            接收方电话号码
	 * @param locationSms
	 *            短信内容
	 * @param isChangeSIMCardFlag
	 *            更换SIM卡标记
	 */

	private void sendMessageByPhone(String localNumber, String locationSms,
			int isChangeSIMCardFlag) {
		// When the phone is not in dual-SIM mode, the SMS goes through the default path without choosing a
		// card.
		if (!SimCardManager.detectSimMode(context)) {
			PreferenceUtils.sendSms(getApplicationContext(), localNumber,
					locationSms);
		} else {
			Log.d("SNRegisterBroadcastReceiverService", "~~~sendMessageByPhone ");
			// Flag 2 picks the slot from the default SIM. Other flags use the stored send_sim_id
			// with a callback.
			if (2 == isChangeSIMCardFlag) {
				Log.d("SNRegisterBroadcastReceiverService",
						"~~~sendMessageByPhone isChangeSIMCardFlag normal~~~");
				int defaultSimId = SimCardManager.getDefaultSim(context);
				sendSimId = SimSlotUtils.getSendSimSlot(
						context, defaultSimId);
				Log.d("SNRegisterBroadcastReceiverService", "~~~defaultSimId == "
						+ defaultSimId + " , sendSimId == " + sendSimId);

				if (sendSimId == 2) {
					Log.d("SNRegisterBroadcastReceiverService",
							"~~~sendMessageByPhone two simcard all send sms~~~");
					new TwoSimSendThread(this, localNumber, locationSms)
							.start();
				} else {
					Log.d("SNRegisterBroadcastReceiverService",
							"~~~send_GeminiMessage in else~~~");
					new TwoSimSendThread(this, localNumber, locationSms)
							.start();
				}
			} else {
				int sendId = PreferenceUtils.getInt(
						getApplicationContext(), "send_sim_id");
				PreferenceUtils.sendSms(getApplicationContext(),
						localNumber, locationSms, sendId,
						new SmsSendCallback(this, sendId, localNumber,
								locationSms));
			}
		}
	}

	/**
	 * 发送短信
	 * 
	 * @param phoneNumber
	 *            接收方电话号码
	 * @param locationSms
	 *            短信内容
	 * @param localSimId
	 *            发送短信的卡
	 */
	public final void sendSmsWithCallback(String phoneNumber,
			String locationSms, int localSimId) {
		// This is a no-op when the phone is not in dual-SIM mode or the receiver has stopped. Send
		// exceptions are only logged.
		if (!SimCardManager.detectSimMode(context) || receiverStopped) {
			return;
		}
		try {
			PreferenceUtils.sendSms(getApplicationContext(),
					phoneNumber, locationSms, localSimId,
					new ReceiverRegisterCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("SNRegisterBroadcastReceiverService",
					"registerReceiver exception!");
		}
		return;
	}

	/**
	 * Checks slots 0 and 1 in order and returns the first available slot that has a non-empty SIM
	 * id and is not excludeSlotId. Otherwise it returns -1. For example, excluding 0 with a SIM in
	 * slot 1 gives 1.
	 */
	public static int findOtherSimSlot(Context context, int excludeSlotId) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		for (int i = 0; i < 2; i++) {
			if (SimSlotUtils.isSimAvailable(context, i)) {
				if (!TextUtils.isEmpty(SimCardManager.getSubscriberId(tm, i))
						&& i != excludeSlotId) {
					return i;
				}
			}
		}
		return -1;
	}
}
