/*
 * Turns JSON protocol messages from the push server into actions on the device, and builds the
 * outgoing handshake, heartbeat and push-response packets. handleMessage parses a string with
 * ProtocolMessage.parse and branches on the concrete type. A handshake response with result 40 or
 * 41 clears the stored token, stops the connection and restarts PushService. A push message is
 * checked for duplicates, broadcast to its target app and acknowledged with a status, while a
 * heartbeat response is only logged. Each outgoing message becomes UTF-8 JSON bytes in a Packet
 * handed to the PushConnManager given at construction; handshakes and heartbeats are marked as
 * needing a reply, push responses are not.
 */
package com.mivaro.cloud.push.pushservice.handler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.cloud.push.pushservice.PushService;
import com.mivaro.cloud.push.pushservice.PushManager;
import com.mivaro.cloud.push.pushservice.ImeiReader;
import com.mivaro.cloud.push.pushservice.PushConnManager;
import com.mivaro.cloud.push.pushservice.PushSettings;
import com.mivaro.cloud.push.pushservice.protocol.HandshakeMessage;
import com.mivaro.cloud.push.pushservice.protocol.HandshakeResponseMessage;
import com.mivaro.cloud.push.pushservice.protocol.HeartbeatMessage;
import com.mivaro.cloud.push.pushservice.protocol.HeartbeatResponseMessage;
import com.mivaro.cloud.push.pushservice.protocol.ProtocolException;
import com.mivaro.cloud.push.pushservice.protocol.ProtocolMessage;
import com.mivaro.cloud.push.pushservice.protocol.PushMessage;
import com.mivaro.cloud.push.pushservice.protocol.PushResponseMessage;
import com.mivaro.cloud.push.pushservice.protocol.PushType;
import com.mivaro.cloud.push.pushservice.protocol.ResponseStatus;

import java.io.UnsupportedEncodingException;

/**
 * Message handler
 */
public final class MessageHandler {
	private static String TAG = "PushMsgHandler";

	protected Context context;
	/**
	 * Receives every outgoing packet and answers the duplicate-ID check; the restart path in
	 * handleMessage stops the connection through the PushConnManager singleton rather than this
	 * field.
	 */
	protected PushConnManager connection;

	/**
	 * Create a MessageHandler.
	 * @param context context
	 * @param connection PushConnManager
	 */
	public MessageHandler(final Context context,
			final PushConnManager connection) {
		this.context = context;
		this.connection = connection;
	}

	/**
	 * Dispatch message that received from server to application.
	 * @param appPackageName application package name
	 * @param data message content
	 * @return Status
	 */
	private ResponseStatus dispatchToApp(String appPackageName, String data) {
		// Stays S only when the package is installed and the broadcast is sent.
		ResponseStatus state = ResponseStatus.S;
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			// Flags 0 only asks whether the package is installed; NameNotFoundException leaves pi
			// null, which selects the PR status below.
			pi = pm.getPackageInfo(appPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			if (PushSettings.isDebugMode()) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}

		// A removed or unknown package reports PR to the server instead of broadcasting.
		if (pi == null) {
			state = ResponseStatus.PR;
			String msg = appPackageName
					+ " has been removed, intent can not be broadcast to app";
			if (PushSettings.isDebugMode()) {
				Log.i(TAG, msg);
			}
		} else {
			Intent intent = new Intent("com.mivaro.cloud.push.pushservice.action.MESSAGE");
			// Restricting the intent to one package means only that app receives the message body.
			intent.setPackage(appPackageName);
			intent.putExtra("message", data);
			// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach an app that is in the stopped
			// state.
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			context.sendBroadcast(intent);
			String msg = "broadcast intent to app, packageName is "
					+ appPackageName;
			if (PushSettings.isDebugMode()) {
				Log.d(TAG, msg);
			}
		}
		return state;
	}

	/**
	 * Send push response message.
	 * @param messageId message id.
	 * @param userId USER ID
	 * @param state ResponseStatus
	 */
	private void sendPushResponse(String messageId, String userId,
			ResponseStatus state) {
		if (PushSettings.isDebugMode()) {
			Log.i(TAG, "send push response message");
		}
		// The response echoes the incoming message ID and user ID so the server can match it, and
		// carries the IMEI in its data field.
		PushResponseMessage msg = new PushResponseMessage();
		msg.setMessageId(messageId);
		msg.setData(ImeiReader.getImei(context));
		msg.setUserId(userId);
		msg.setStatus(state);
		Packet pkt = new Packet();
		try {
			pkt.payload = msg.toJsonString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ProtocolException e1) {
			e1.printStackTrace();
		}
		// Unlike handshake and heartbeat packets, a push response is sent without expecting a
		// reply.
		pkt.needReply = false;
		connection.sendMessage(pkt);
	}

	/**
	 * Send push handshake message.
	 */
	public void sendHandshake() {
		// The handshake carries the IMEI, the alarm timeout as the heartbeat interval and the
		// stored token, which is null after a 40 or 41 handshake result cleared it.
		HandshakeMessage msg = new HandshakeMessage();
		msg.setData(ImeiReader.getImei(context));
		msg.setHeartbeatInterval(PushSettings.getAlarmTimeout());
		msg.setToken(PushManager.getInstance().getToken());
		if (PushSettings.isDebugMode()) {
			Log.i(TAG, "send handshake message");
		}
		Packet pkt = new Packet();
		try {
			pkt.payload = msg.toJsonString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ProtocolException e1) {
			e1.printStackTrace();
		}
		pkt.needReply = true;
		connection.sendMessage(pkt);

	}

	/**
	 * Handle messages received from server.
	 * @param message string data
	 */
	public void handleMessage(String message) {
		// Null or empty strings are ignored; parse throws the unchecked ProtocolException on bad
		// JSON, and this method does not catch it, so it reaches the caller.
		if (!TextUtils.isEmpty(message)) {
			ProtocolMessage msg = ProtocolMessage.parse(message);

			if (msg instanceof HandshakeResponseMessage) {
				HandshakeResponseMessage response = (HandshakeResponseMessage) msg;
				int result = response.getResult();
				if (PushSettings.isDebugMode()) {
					Log.i(TAG, "handle handshake response message, result = "
							+ result);
				}
				// Only 40 and 41 trigger a reset; 20 and every other code leave the connection as
				// it is.
				if (result == 20) {
					// do nothing
				} else if (result == 40 || result == 41) {
					// clear the token, close the connection and restart the push service
					PushManager.getInstance().setToken(null);
					// Token is cleared first so that the handshake after restart is sent without
					// the rejected token.
					PushConnManager.getInstance(context).stopConnection();
					// Explicit intent with the START action brings PushService back up after the
					// connection is stopped.
					Intent intent = new Intent("com.mivaro.cloud.push.pushservice.action.START");
					intent.setClass(context, PushService.class);
					context.startService(intent);
				} else {
					// do nothing
				}
			} else if (msg instanceof PushMessage) {
				PushMessage pushMsg = (PushMessage) msg;
				String appId = pushMsg.getAppId();
				String messageId = pushMsg.getMessageId();
				String userId = pushMsg.getUserId();
				PushType type = pushMsg.getPushType();
				String appPackageName = pushMsg.getPackageName();
				// Messages addressed to this package name are delivered to the other package
				// instead.
				if ("com.mivaro.assistantserver".equals(appPackageName)) {
					appPackageName = "com.mivaro.phonesecurity";
				}
				String messageBody = pushMsg.getBody();
				if (PushSettings.isDebugMode()) {
					String head = "type:" + type + " appid:" + appId + " msgId:"
							+ messageId;
					Log.i(TAG, "push message head " + head);
					Log.i(TAG, "push message body :" + new String(messageBody));
				}
				// A repeated message ID is answered with D and never broadcast, so the app sees
				// each ID once.
				boolean isDuplicate = connection.checkDuplicate(messageId);

				if (isDuplicate) {
					if (PushSettings.isDebugMode()) {
						Log.d(TAG, "Message ID (" + messageId
								+ ") is duplicated, send D result to server.");
					}
					Log.i(TAG,
							"receive duplicated message ID, message is discard.");
					sendPushResponse(messageId, userId, ResponseStatus.D);
				} else {
					ResponseStatus state = ResponseStatus.S;
					// Only type M is delivered; N or any other type is answered with IE and
					// dropped.
					if (type == PushType.M) {
						state = dispatchToApp(appPackageName, messageBody);
					} else {
						state = ResponseStatus.IE;
						if (PushSettings.isDebugMode()) {
							Log.e(TAG, "message type is unknown : " + type);
						}
					}
					// Each non-duplicate push gets exactly one response carrying the dispatch
					// outcome.
					sendPushResponse(messageId, userId, state);
				}

			} else if (msg instanceof HeartbeatResponseMessage) {
				// Heartbeat responses are only logged; any other parsed type falls through and is
				// ignored.
				if (PushSettings.isDebugMode()) {
					Log.i(TAG, "handle heartbeat response");
				}
			}
		}
	}

	/**
	 * Send push heart beat message.
	 */
	public void sendHeartbeat() {
		if (PushSettings.isDebugMode()) {
			Log.i(TAG, "send heartbeat Message ");
		}
		// Heartbeat has no fields, so its payload is just the JSON object with key T set to HB.
		HeartbeatMessage msg = new HeartbeatMessage();
		Packet pkt = new Packet();
		try {
			pkt.payload = msg.toJsonString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ProtocolException e1) {
			e1.printStackTrace();
		}
		pkt.needReply = true;
		connection.sendMessage(pkt);
	}

}
