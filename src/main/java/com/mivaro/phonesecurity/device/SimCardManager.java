/*
 * Routes per-SIM queries and SMS sending by the detected simMode: mode 2 goes to
 * MtkTelephonyHelper, and most methods send every other mode to TelephonyHelper. detectSimMode
 * must run first, since until it sets the mode every method treats the device as mode 0; it also
 * picks the call-log column that names the SIM. The column and key getters turn the mode into
 * names used for queries.
 */
package com.mivaro.phonesecurity.device;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class SimCardManager {
	private static int simStateCache = 0;
	private static int simSlotCache = 0;
	private static String simIdKey = "";
	private static String simIdColumn = "sim_id";
	private static String simIdAltColumn = "simid";
	private static String subIdColumn = "sub_id";
	private static String subIdOrSlotColumn = "sub_id";
	/**
	 * 0 is undetected, 2 selects MtkTelephonyHelper, 3 is multi-SIM through TelephonyHelper;
	 * public, so other code can also set it.
	 */
	public static int simMode = 0;

	public static int getSimState(Context context, int slotOrSubId) {
		if (context == null) {
			return 0;
		}
		if (simMode == 2)
			return MtkTelephonyHelper.getSimStateGemini(context, slotOrSubId);
		return TelephonyHelper.getSimState(context, slotOrSubId);
	}

	public static int getSlotById(Context context, long subId) {
		if (isMtk())
			return MtkTelephonyHelper.getSlotById(context, subId);
		// Outside mode 2 the id is used as the slot, cast down to int.
		return (int) subId;
	}

	public static Boolean detectSimMode(Context context) {
		// Detection runs only while the mode is 0; when neither check passes it stays 0 and is
		// retried on the next call. Multi-SIM is checked first, so it wins when both apply.
		if (simMode == 0) {
			if (TelephonyHelper.isMultiSimEnabled()) {
				simMode = 3;
				subIdOrSlotColumn = "";
				// One call-log query shows which column names the SIM: sub_id, else subslotcard,
				// else the column stays empty, as it also does when the cursor is null.
				Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
				if (cursor != null) {
					if (cursor.getColumnIndex("sub_id") != -1) {
						subIdOrSlotColumn = "sub_id";
					} else if (cursor.getColumnIndex("subslotcard") != -1) {
						subIdOrSlotColumn = "subslotcard";
					}
					cursor.close();
				}
			} else if (MtkTelephonyHelper.isMtkSupported(context)) {
				simMode = 2;
			}
		}
		if ((simMode == 2) || (simMode == 3)) {
			return true;
		}
		return false;
	}

	public static String getSubscriberId(TelephonyManager telephonyManager, int paramInt) {
		if (simMode == 2)
			return MtkTelephonyHelper.getSubscriberIdGemini(telephonyManager, paramInt);
		return TelephonyHelper.getSubscriberId(paramInt);
	}

	public static List divideMessage(String paramString) {
		if (simMode == 2)
			return MtkTelephonyHelper.divideMessageGemini(paramString);
		return TelephonyHelper.divideSmsMessage(paramString);
	}

	public static void sendMultipartText(String dest, ArrayList texts, int simId, ArrayList sentIntents) {
		if (simMode == 2) {
			MtkTelephonyHelper.sendMultipartGemini(dest, texts, simId, sentIntents);
		} else {
			TelephonyHelper.sendMultipartSms(dest, texts, simId, sentIntents);
		}
	}

	public static void endCall(TelephonyManager telephonyManager) {
		try {
			// ITelephony no longer ends calls; TelecomManager does, through the context that the
			// TelephonyManager holds (a hidden field). On failure the error is logged and the call
			// keeps running.
			Field contextField = TelephonyManager.class.getDeclaredField("mContext");
			contextField.setAccessible(true);
			Context context = (Context) contextField.get(telephonyManager);
			((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
		} catch (Exception e) {
			SystemUtils.logException(e);
		}
	}

	public static boolean isMtk() {
		return simMode == 2;
	}

	public static String getSimIdColumn(boolean isSubId) {
		String rtn = "simid";
		if (simMode == 0) {
			return rtn;
		}
		// Example: in mode 3 with a call log that has subslotcard, isSubId true gives sub_id and
		// false gives subslotcard; in mode 2 they give sim_id and simid.
		rtn = subIdOrSlotColumn;
		if (isSubId) {
			rtn = isMtk() ? simIdColumn : subIdColumn;
		} else {
			rtn = isMtk() ? simIdAltColumn : rtn;
		}
		return rtn;
	}

	public static String getSimIdKey(Context context) {
		if (simMode == 0)
			detectSimMode(context);
		// In any other mode the previous key is returned unchanged.
		if (simMode == 3)
			simIdKey = "subscription";
		else if (simMode == 2)
			simIdKey = "simId";
		return simIdKey;
	}

	public static int getSimIdBySlot(Context context, int slot) {
		int simId = slot;
		if (isMtk()) {
			// Mode 2 maps the slot to its sim info id, narrowed from long to int; 0 if the lookup
			// fails.
			simId = (int) MtkTelephonyHelper.getSimInfoIdBySlot(context, slot);
		}
		return simId;
	}

	public static int getDefaultSim(Context context) {
		int defaultSim = 0;
		if (simMode == 2) {
			defaultSim = MtkTelephonyHelper.getSmsDefaultSim(context);
		} else {
			defaultSim = TelephonyHelper.getPreferredSmsSubscription();
		}
		return defaultSim;
	}

	public static int getCallState(Context context, int simId) {
		int callState = -1;
		if (simMode == 2) {
			callState = MtkTelephonyHelper.getCallStateGemini(context, simId);
		} else if (simMode == 3) {
			// A simId of -1 returns -1 at once, skipping the default call-state fallback below.
			if (simId == -1) {
				return -1;
			}
			callState = TelephonyHelper.getCallState(simId);
		}
		if (callState == -1) {
			TelephonyManager phoneManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");

			callState = phoneManager.getCallState();
		}
		return callState;
	}

}
