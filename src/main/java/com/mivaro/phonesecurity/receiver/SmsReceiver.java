/*
 * Screens incoming SMS and WAP push messages. When SmsAnalyzer returns true, it aborts the
 * broadcast so that later receivers of an ordered broadcast do not get the message. SMS PDUs are
 * decoded and their bodies joined, then passed with the sender and SIM slot to the analyzer. WAP
 * pushes are first parsed by PushMessageAnalyzer. The static smsBlockManager is created or
 * reloaded by smsblock_update and cleared by smsblock_stop.
 */
package com.mivaro.phonesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.firewall.SmsFirewall;
import com.mivaro.phonesecurity.firewall.wappush.PushMessage;
import com.mivaro.phonesecurity.firewall.wappush.PushMessageAnalyzer;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.SmsAnalyzer;

public class SmsReceiver extends BroadcastReceiver {
	
	/**
	 * Static so it outlives a single broadcast. It is null before the first smsblock_update and
	 * after smsblock_stop.
	 */
	public static SmsFirewall smsBlockManager = null;
	/**
	 * This field is not read here; analyzeSms uses its local simSlot.
	 */
	private int slotId = -1;
	private Context context;
	private int receivedCount = 0;

	private void analyzeSms(Intent intent, Context context) {
		// The key comes from SimCardManager and depends on the detected SIM mode. A known slot is
		// saved as "send_sim_id", and -1 leaves that preference untouched.
		int simSlot = intent.getIntExtra(SimCardManager.getSimIdKey(this.context), -1);
		SystemUtils.logDebug("AnalyzeMessageConentReceiver", "slotId = " + simSlot);;
		if (-1 != simSlot) {
			PreferenceHelper.setIntPreference(this.context, "send_sim_id", simSlot);
		}
		
		SmsMessage[] messages = extractSmsMessages(intent);
		
		SystemUtils.logDebug("SmsReceiver", "SMS count = " + messages.length);
		if (messages.length == 0) {
			return;
		}
		
		StringBuilder bodyText = new StringBuilder();
		String sender = null;
		// A long message arrives as several PDUs whose bodies are joined in order, e.g. parts
		// "Hel" and "lo" give "Hello". Null or unwrapped parts are skipped, and sender ends up as
		// the address of the last kept part.
		for (SmsMessage message : messages) {
			if (message != null && message.mWrappedSmsMessage != null) {
				bodyText.append(message.getMessageBody());
				sender = message.getOriginatingAddress();
			}
		}
		
		SmsAnalyzer analyzer = new SmsAnalyzer(context);
		// A true result means the message should be stopped here.
		boolean rc = analyzer.analyzeSms(sender, bodyText.toString(), null, simSlot, 0, true, true);
		SystemUtils.logDebug("SmsReceiver", "SmsContentAnalyser return " + rc);
		if (rc) {
			// Clears the 0x08000000 bit from the intent's flags before aborting.
			if( (intent.getFlags() | 0x08000000) > 0) {
				intent.setFlags(intent.getFlags() & ~(0x08000000));
			}
			// abortBroadcast only takes effect when the broadcast was sent as ordered.
			abortBroadcast();
		}
	}
	
	/**
	 * Decodes each PDU with the single-argument createFromPdu. It returns null when the extras
	 * hold no "pdus" array or an empty one.
	 */
	private static SmsMessage[] extractSmsMessages(Intent intent) {
		SmsMessage[] msgs = null;
		Bundle bundle = intent.getExtras();
		Object[] pdu = (Object[]) bundle.get("pdus");
		if (pdu != null && pdu.length > 0) {
			msgs = new SmsMessage[pdu.length];
			for (int i = 0; i < pdu.length; ++i) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
			}
		}
		return msgs;
	}
	

	@Override
	public void onReceive(Context context, Intent intent) {
		
		this.context = context;
		
		final String action2 = intent.getAction();
		
		if (action2 != null) {
			SystemUtils.logDebug("SmsReceiver", "action=" + action2 );
			SimCardManager.detectSimMode(context);
			if (action2.equals("android.provider.Telephony.SMS_RECEIVED")) {
				analyzeSms(intent, context);
			}
			else if("android.provider.Telephony.WAP_PUSH_RECEIVED".equals(action2)) {
				// Pushes without a MIME type are skipped without parsing.
				if(intent.getType() != null) {
					PushMessage content = PushMessageAnalyzer.parseMessage(this.context, intent);
					if(content != null){
						SmsAnalyzer analyzer = new SmsAnalyzer(context);
						// Unlike the SMS path, this call also passes the push's raw data, sub id
						// and message type to the analyzer.
						boolean rc = analyzer.analyzeSms(content.getSender(), content.getContent(), content.data, content.subId, content.msgType, true, true);
						if (rc) {
							// Same flag clearing and abort as the SMS path when the analyzer flags
							// the push.
							if( (intent.getFlags() | 0x08000000) > 0) {
								intent.setFlags(intent.getFlags() & ~(0x08000000));
							}
							abortBroadcast();
						}
					}
					else {
						SystemUtils.logDebug("SmsReceiver", "content == NULL");						
					}
				}
			}
			else if (action2.equals("com.mivaro.phonesecurity.firewall.smsblock_update")) {
				SystemUtils.logDebug("SmsReceiver", "com.mivaro.phonesecurity.firewall.smsblock_update" );
				// Reloads settings on an existing manager, or creates one and loads its settings.
				if (smsBlockManager != null) {
					smsBlockManager.loadSettings(context);
				} else {
					smsBlockManager = new SmsFirewall();
					smsBlockManager.loadSettings(context);
				}
			} else if (action2.equals("com.mivaro.phonesecurity.firewall.smsblock_stop")) {
				smsBlockManager = null;
			}
		}

	
	}

}
