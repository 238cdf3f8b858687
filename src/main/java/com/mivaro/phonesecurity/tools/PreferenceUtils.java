package com.mivaro.phonesecurity.tools;

import android.content.Context;

import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;

import java.io.IOException;

/**
 * Short names over the same store as PreferenceHelper.
 */
public final class PreferenceUtils {

	public static boolean getBoolean(Context context, String key, boolean def) {
		return PreferenceHelper.getBooleanPreference(context, key, def);
	}

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	/**
	 * -1 means unset.
	 */
	public static int getInt(Context context, String key) {
		return PreferenceHelper.getIntPreference(context, key);
	}

	public static String getString(Context context, String key) {
		return PreferenceHelper.getStringPreference(context, key);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceHelper.setBooleanPreference(context, key, value);
	}

	public static void putInt(Context context, String key, int value) {
		PreferenceHelper.setIntPreference(context, key, value);
	}

	public static void putString(Context context, String key, String value) {
		PreferenceHelper.setStringPreference(context, key, value);
	}

	public static void remove(Context context, String key) {
		PreferenceHelper.clearPreference(context, key);
	}

	/**
	 * The stored (encrypted) anti-theft password.
	 */
	public static String getPassword(Context context) {
		return getString(context, "password");
	}

	public static String getSecurityNumber(Context context) {
		return getString(context, "savenumber");
	}

	public static void setCurrentAccount(Context context, String account) throws IOException {
		putString(context, "current_account", account);
	}

	public static void sendSms(Context context, String number, String msg) {
		PreferenceHelper.sendSms(context, number, msg);
	}

	public static void sendSms(Context context, String number, String msg, int simId, ResultCallback callback) {
		PreferenceHelper.sendSmsWithSim(context, number, msg, simId, callback);
	}
}
