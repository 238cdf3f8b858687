/*
 * Turns a WAP_PUSH_RECEIVED broadcast intent into a PushMessage, picking a parser by the intent's
 * MIME type. SI pushes go through parseSiMessage, and their title and content are joined into the
 * message text, with the sender taken from the first extra key present. MMS notifications are
 * handed to MmsPushParser.parse. Both paths keep the raw "data" bytes and the SIM id extra. Any
 * other action or type, or a failed parse, yields null.
 */
package com.mivaro.phonesecurity.firewall.wappush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.Arrays;

/**
 * 解析PUSH信息类
 */
public final class PushMessageAnalyzer {

	public static PushMessage parseMessage(Context context, Intent intent) {
		PushMessage message = null;
		SystemUtils.logDebug("PushMsgFirewall", "analyzeMessage, intent action: " + intent.getAction());

		// An intent with no action, or on this branch no type, throws NullPointerException instead
		// of returning null.
		if (intent.getAction().equals("android.provider.Telephony.WAP_PUSH_RECEIVED")) {

			if (intent.getType().equals("application/vnd.wap.sic")) {
				SystemUtils.logDebug("PushMsgFirewall", "mime is application/vnd.wap.sic");
				SiPushParser siMessage = parseSiMessage(intent);
				if (siMessage != null) {
					Bundle exbundle = intent.getExtras();
					message = new PushMessage();
					String origAddr = null;

					if (exbundle != null) {
						// Sender keys are tried in the order address, OriAddr, originalAddress,
						// and only the first one present is read; if none exists, the key set is
						// logged.
						if (exbundle.containsKey("address")) {
							origAddr = intent.getStringExtra("address");
						} else if (exbundle.containsKey("OriAddr")) {
							origAddr = intent.getStringExtra("OriAddr");
						} else if (exbundle.containsKey("originalAddress")) {
							origAddr = intent.getStringExtra("originalAddress");
						} else {
							SystemUtils.logDebug("PushMsgFirewall", "keys: " + Arrays.toString(exbundle.keySet().toArray()));
						}
					}

					// Falls back to the label "Wap push" when no sender key was found, for example
					// when the bundle holds only "data".
					message.setSender(origAddr == null ? "Wap push" : origAddr);
					StringBuilder sb = new StringBuilder();
					sb.append(siMessage.getTitle()).append(" ")
							.append(siMessage.getContent());
					message.setContent(sb.toString());
					message.data = intent.getByteArrayExtra("data");
					message.msgType = 1;
					// 双卡字段
					message.subId = intent.getIntExtra(SimCardManager.getSimIdKey(context), -1);
				}
				// 增加彩信内容
			} else if (intent.getType().equals("application/vnd.wap.mms-message")) {
				SystemUtils.logDebug("PushMsgFirewall", "mime is application/vnd.wap.mms-message");
				byte[] pushData = intent.getByteArrayExtra("data");
				new MmsPushParser();
				PushMessage mmsMessage = MmsPushParser.parse(pushData);
				SystemUtils.logDebug("PushMsgFirewall", "wappushMMSparser start push data length"+pushData.length);
				if(mmsMessage != null){
					mmsMessage.data = pushData;
					// 双卡字段
					mmsMessage.subId = intent.getIntExtra(SimCardManager.getSimIdKey(context), -1);
					message = mmsMessage;
					SystemUtils.logDebug("PushMsgFirewall",mmsMessage.toString());
				}
			}
		}
		return message;
	}

	/**
	 * Returns null when the SiPushParser constructor throws; the exception is only logged.
	 */
	private static SiPushParser parseSiMessage(Intent intent) {
		SystemUtils.logDebug("PushMsgFirewall", "wappushSIparser");
		byte[] pushData = intent.getByteArrayExtra("data");
		SiPushParser parser = null;

		SystemUtils.logDebug("PushMsgFirewall", "paser push message");

		try {
			parser = new SiPushParser(pushData);
		} catch (Exception e) {

			SystemUtils.logDebug("PushMsgFirewall", e.toString());
		}

		if (parser == null) {
			SystemUtils.logDebug("PushMsgFirewall", "wappushSIparser parser error");
		} else {
			SystemUtils.logDebug("PushMsgFirewall", "SI: " + parser.getSi());
			SystemUtils.logDebug("PushMsgFirewall", "title: " + parser.getTitle());
			SystemUtils.logDebug("PushMsgFirewall", "content: " + parser.getContent());


		}

		return parser;

	}

}
