/*
 * Watches outgoing-call and phone-state broadcasts to record call times and to hang up ringing
 * calls that the shared CallBlockChecker rejects. Each outgoing or ringing event appends a
 * millisecond timestamp to the static callTimestamps list. When the line goes idle, a
 * CallLogFlushTask posted one second later sends that list to the check-call service and resets
 * it. The checker exists only after a callblock_update broadcast and is dropped by callblock_stop,
 * so no call is blocked before an update arrives. Numbers found in contacts are never checked.
 */
package com.mivaro.phonesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.device.TelephonyHelper;
import com.mivaro.phonesecurity.firewall.CallBlockChecker;
import com.mivaro.phonesecurity.privacy.contacts.ContactUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PhoneStateReceiver extends BroadcastReceiver {

	/**
	 * Static so it survives between broadcasts. Null means blocking is off, and ringing calls then
	 * pass through unchecked.
	 */
	private static CallBlockChecker callBlockChecker = null;
	private static long lastCallTime;

	/**
	 * Holds timestamps as strings so they can travel as a string-array-list extra. It is appended
	 * here and replaced by CallLogFlushTask.
	 */
	static ArrayList callTimestamps = new ArrayList();

	private AudioManager audioManager;	
	private ITelephony telephony;
	
	/**
	 * Stored at the start of every onReceive. sendCheckCallRequest relies on it, so that method
	 * works only after onReceive has run on this instance.
	 */
	private Context context;
	public final void sendCheckCallRequest(ArrayList arraylist){
        Intent intent = new Intent("com.mivaro.phonesecurity.firewall.action.CHECKCALL");
        intent.putStringArrayListExtra("dateList", arraylist);
        context.startService(intent);
    }
    
	

	public void onReceive(Context context, final Intent intent) {

		// Read once up front, so the outgoing and ringing branches record when the broadcast
		// arrived.
		long currentTime = System.currentTimeMillis();
		
		this.context = context;

		final String action = intent.getAction();
		SystemUtils.logDebug("PhoneStatReceiver", "action:" + action);
		
		if (action == null) {
			return;
		}
		
		SimCardManager.detectSimMode(context);
		if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
			// Logs the previous call time. The log after the update shows the new one.
			SystemUtils.logDebug("PhoneStatReceiver", "ACTION_NEW_OUTGOING_CALL" + "date:" + lastCallTime);
			lastCallTime = currentTime;
			callTimestamps.add(String.valueOf(lastCallTime));
			SystemUtils.logDebug("PhoneStatReceiver", "ACTION_NEW_OUTGOING_CALL" + "date:" + lastCallTime);
		} else if (action.equals("android.intent.action.PHONE_STATE")) {
			
			// The extra's key depends on the detected SIM mode. Slot -1 means the extra was
			// absent.
			int slotId = intent.getIntExtra(SimCardManager.getSimIdKey(this.context), -1);

			int state = SimCardManager.getCallState(this.context, slotId);
			SystemUtils.logDebug("PhoneStatReceiver", "soltId " + slotId + " State: " + state);

			if (state == TelephonyManager.CALL_STATE_RINGING) {
				lastCallTime = currentTime;
				callTimestamps.add(String.valueOf(lastCallTime));
				String number = intent.getStringExtra("incoming_number");
				if (!TextUtils.isEmpty(number)) {
					// Known contacts return early and are neither checked nor blocked.
					if (ContactUtils.numberExists(this.context, number, false)) {
						return;
					}
					if (callBlockChecker != null) {
						int result = callBlockChecker.checkNumberBlock(number, slotId);
						SystemUtils.logDebug("PhoneStatReceiver", "result: " + result);
						// -2 means the number is not blocked
						if (result == -2) {
							return;
						} else {
							audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
							TelephonyManager mTelephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
							try {
								// getITelephony is not public, so it is reached by reflection. A
								// failure is only logged and does not stop the hang-up below.
								Method m1 = TelephonyManager.class.getDeclaredMethod("getITelephony");
								m1.setAccessible(true);
								telephony = (ITelephony) m1.invoke(mTelephonyManager);
							} catch (Exception e) {
								SystemUtils.logException(e);
							} 
							// Saves the current ringer mode, silences the ringer for the hang-up,
							// and then restores the saved mode.
							int ringerMode = audioManager.getRingerMode();
							audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);	
							SystemUtils.logDebug("PhoneStatReceiver", "Turn ringtone silent");
							try {
								// When detectSimMode returns true on a non-MTK device, the call is
								// ended on its slot. Otherwise TelecomManager ends the call.
								if (SimCardManager.detectSimMode(context) && !SimCardManager.isMtk()) {
									TelephonyHelper.endCall(slotId);
								}
								else {
									((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
								}
							} catch (SecurityException e) {
								// A SecurityException is logged and not rethrown, so the ringer is
								// still restored and the block is still reported.
								SystemUtils.logException(e);
							}
							audioManager.setRingerMode(ringerMode);
							// Reports the block to the firewall service with the number, the SIM
							// id mapped from the slot, and the checker's result.
							Intent intent2 = new Intent("com.mivaro.phonesecurity.firewall.action.CALLBLOCK");
							SystemUtils.logDebug("sendCallBlockInfo" + "simID " + SimCardManager.getSimIdBySlot(context, slotId));
							intent2.putExtra("number", number);
							intent2.putExtra("simid", SimCardManager.getSimIdBySlot(context, slotId));
							intent2.putExtra("blocktype", result);
							context.startService(intent2);
						}

					}
				}

			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				// Runs the flush one second after the idle state, through a Handler bound to the
				// looper of the receiving thread.
				new Handler().postDelayed(new CallLogFlushTask(this), 1000);

			}

		
		} else if (action.equals("com.mivaro.phonesecurity.firewall.callblock_update")) {
			SystemUtils.logDebug("PhoneStatReceiver", "com.mivaro.phonesecurity.firewall.callblock_update");
			// Reuses an existing checker and reloads its settings; otherwise it creates one first.
			// Either way the checker ends up with fresh settings.
			if (callBlockChecker != null) {
				callBlockChecker.loadSettings(context);
			} else {
				callBlockChecker = new CallBlockChecker(context);
				callBlockChecker.loadSettings(context);
			}
		} else if (action.equals("com.mivaro.phonesecurity.firewall.callblock_stop")) {
			// Dropping the checker disables blocking until the next update broadcast.
			callBlockChecker = null;
		}

	}
	

	
	
}
