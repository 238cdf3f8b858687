/*
 * Static helpers that read and write name/value rows in a content provider's setting table and
 * update its white_imsi table. getSetting queries one row by name; upsertSetting updates the row
 * matching a name and inserts a row when none matched. isAccountBound combines three getSetting
 * reads.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public final class SettingsDb {
	/**
	 * Returns the number of updated rows, for example 2 when two rows share the name, or 1 when
	 * nothing matched and a row was inserted; the insert's result is not checked.
	 */
	public static int upsertSetting(ContentResolver paramContentResolver, String name, String value) {
		int queryResult = 1;
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		int updated = paramContentResolver.update(SETTING_URI,
				values, "name=?", new String[] { name });
		if (updated == 0) {
			paramContentResolver.insert(SETTING_URI, values);
		} else {
			queryResult = updated;
		}
		return queryResult;
	}

	/**
	 * True only when "account", "wpd" and "unm" are all non-empty; a missing row reads as "" and
	 * so counts as unbound.
	 */
	public static Boolean isAccountBound(ContentResolver paramContentResolver) {
		Boolean isAccountBound = Boolean.valueOf(false);
		String wpd = getSetting(paramContentResolver, "wpd");
		String snNum = getSetting(paramContentResolver, "unm");
		String account = getSetting(paramContentResolver, "account");
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(wpd)
				&& !TextUtils.isEmpty(snNum)) {
			isAccountBound = Boolean.valueOf(true);
		}
		return isAccountBound;
	}

	/**
	 * With no matching row it returns a default: "true" for "monitor_sim", "" for any other
	 * non-empty name, and null for a null or empty name. A found row returns column 2, the value
	 * column of PROJECTION, which may itself be null.
	 */
	public static String getSetting(ContentResolver paramContentResolver,
			String name) {
		String value = null;
		if (!TextUtils.isEmpty(name)) {
			value = "";
		}
		if ("monitor_sim".equals(name)) {
			value = "true";
		}
		Cursor cursor = paramContentResolver.query(SETTING_URI,
				PROJECTION, "name=?",
				new String[] { name }, null);
		// query can return null; when it does not, the cursor is closed whether or not a row was
		// found.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getString(2);
			}
			cursor.close();
		}
		return value;
	}

	public static void updateWhiteImsiName(Context context,
			long paramInt, String spName) {
		ContentValues values = new ContentValues();
		values.put("sp_name", spName);
		// The id is concatenated into the selection instead of being passed as a selection
		// argument.
		String str = "_id=" + paramInt;
		context.getContentResolver().update(WHITE_IMSI_URI, values, str, null);
	}

	public static final Uri SETTING_URI = Uri
			.parse("content://com.mivaro.assistantserver.provider/setting");
	/**
	 * Column order matters, because getSetting reads the value by index 2.
	 */
	private static final String[] PROJECTION = { "_id", "name", "value" };
	public static final Uri WHITE_IMSI_URI = Uri
			.parse("content://com.mivaro.assistantserver.provider/white_imsi");
}
