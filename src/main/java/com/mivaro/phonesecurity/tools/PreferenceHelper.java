package com.mivaro.phonesecurity.tools;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's one preference store (the default SharedPreferences, shared with PreferenceUtils and
 * the preference screens), the SIM white list kept in the "whitelist" file (IMSI to name), and SMS
 * sending whose sent result reaches a ResultCallback (Activity.RESULT_OK = sent).
 */
public final class PreferenceHelper {

	private static final String WHITE_LIST = "whitelist";
	private static final String ACTION_SMS_SENT = "com.mivaro.phonesecurity.action.SMS_SENT";
	private static int sendRequest = 0;
	private static BroadcastReceiver sentReceiver;

	static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBooleanPreference(Context context, String key, boolean def) {
		return getPreferences(context).getBoolean(key, def);
	}

	public static void setBooleanPreference(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * -1 means unset.
	 */
	public static int getIntPreference(Context context, String key) {
		return getIntPreferenceWithDefault(context, key, -1);
	}

	public static int getIntPreferenceWithDefault(Context context, String key, int def) {
		return getPreferences(context).getInt(key, def);
	}

	public static void setIntPreference(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * null means unset.
	 */
	public static String getStringPreference(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void setStringPreference(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		setStringPreference(context, key, value);
	}

	public static void clearPreference(Context context, String key) {
		getPreferences(context).edit().remove(key).commit();
	}

	/**
	 * Anti-theft is set up once its password is stored.
	 */
	public static boolean isProtectionEnabled(Context context) {
		return getStringPreference(context, "password") != null;
	}

	private static SharedPreferences getWhiteList(Context context) {
		return context.getSharedPreferences(WHITE_LIST, Context.MODE_PRIVATE);
	}

	/**
	 * Keys and values come in the same order, so index n of both is one entry.
	 */
	public static List getWhiteListKeys(Context context) {
		return new ArrayList(getWhiteList(context).getAll().keySet());
	}

	public static List getWhiteListValues(Context context) {
		ArrayList values = new ArrayList();
		for (Map.Entry entry : getWhiteList(context).getAll().entrySet()) {
			values.add(String.valueOf(entry.getValue()));
		}
		return values;
	}

	public static String getWhiteListEntry(Context context, String imsi) {
		return getWhiteList(context).getString(imsi, null);
	}

	public static void setWhiteListEntry(Context context, String imsi, String name) {
		getWhiteList(context).edit().putString(imsi, name).commit();
	}

	public static void saveWhiteListEntry(Context context, String imsi, String name) {
		setWhiteListEntry(context, imsi, name);
	}

	public static void sendSms(Context context, String number, String msg) {
		sendMultipartSms(context, number, msg, null);
	}

	/**
	 * Sends on the default SIM. False (after a failure result to the callback) when sending could
	 * not start.
	 */
	public static boolean sendMultipartSms(Context context, String number, String msg, ResultCallback callback) {
		return send(context, number, msg, -1, callback);
	}

	public static void sendSmsWithSim(Context context, String number, String msg, int simId, ResultCallback callback) {
		send(context, number, msg, simId, callback);
	}

	/**
	 * Sends to the stored security number (savenumber) on the given SIM.
	 */
	public static void sendSmsToSavedNumber(Context context, String msg, int simId, ResultCallback callback) {
		sendSmsWithSim(context, getStringPreference(context, "savenumber"), msg, simId, callback);
	}

	public static boolean sendSmsToSavedNumberWithCallback(Context context, String msg, ResultCallback callback) {
		return sendMultipartSms(context, getStringPreference(context, "savenumber"), msg, callback);
	}

	public static void sendMessage(Context context, String msg, int simId, ResultCallback callback) {
		sendSmsToSavedNumber(context, msg, simId, callback);
	}

	/**
	 * simId -1 sends through the framework's default SmsManager; a SIM id sends on that card of a
	 * dual-SIM phone, or on the default SmsManager where there is only one.
	 */
	private static boolean send(Context context, String number, String msg, int simId, ResultCallback callback) {
		Context appContext = context.getApplicationContext();
		ArrayList sentIntents = null;
		try {
			ArrayList parts;
			boolean dualSim = simId >= 0 && SimCardManager.detectSimMode(appContext);
			if (dualSim) {
				parts = new ArrayList(SimCardManager.divideMessage(msg));
			} else {
				parts = SmsManager.getDefault().divideMessage(msg);
			}
			sentIntents = sentIntents(appContext, parts.size(), callback);
			if (dualSim) {
				SimCardManager.sendMultipartText(number, parts, simId, sentIntents);
			} else {
				SmsManager.getDefault().sendMultipartTextMessage(number, null, parts, sentIntents, null);
			}
			return true;
		} catch (Exception e) {
			SystemUtils.logException(e);
			if (sentIntents != null && !sentIntents.isEmpty()) {
				appContext.unregisterReceiver(sentReceiver);
			}
			if (callback != null) {
				callback.onResult(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
			}
			return false;
		}
	}

	/**
	 * One sent intent per part. The callback hears the first failure, or RESULT_OK once every part
	 * is sent.
	 */
	private static ArrayList sentIntents(final Context context, final int count, final ResultCallback callback) {
		ArrayList intents = new ArrayList();
		if (callback == null) {
			return intents;
		}
		final String action = ACTION_SMS_SENT + "." + (++sendRequest);
		context.registerReceiver(sentReceiver = new BroadcastReceiver() {
			private int sent = 0;

			@Override
			public void onReceive(Context ctx, Intent intent) {
				int code = getResultCode();
				if (code == Activity.RESULT_OK && ++sent < count) {
					return;
				}
				context.unregisterReceiver(this);
				callback.onResult(code);
			}
		}, new IntentFilter(action));
		for (int i = 0; i < count; i++) {
			Intent intent = new Intent(action).setPackage(context.getPackageName());
			intents.add(PendingIntent.getBroadcast(context, sendRequest * 16 + i, intent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
		}
		return intents;
	}
}
