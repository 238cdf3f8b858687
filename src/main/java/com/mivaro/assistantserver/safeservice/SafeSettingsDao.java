package com.mivaro.assistantserver.safeservice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.assistantserver.provider.OpRecordColumns;
import com.mivaro.assistantserver.provider.SettingColumns;
import com.mivaro.assistantserver.provider.WhiteImsiColumns;

/**
 * The setting database operator of safe module.
 * 
 */
public final class SafeSettingsDao {

    /** The Constant PROJECTION. */
    private static final String[] PROJECTION = new String[] {
            "_id", "name", "value"
    };

    /**
     * Put setting.
     * 
     * @param contentResolver
     *            the content resolver
     * @param name
     *            the name
     * @param value
     *            the value
     * @return the int
     */
    public static int putSetting(final ContentResolver contentResolver,
            final String name,
            final String value) {

        // Upsert by name: update first, and insert only when no row matched. Returns the number of
        // updated rows, or 1 after an insert.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        String where = "name=?";
        String[] whereArgs = new String[] {
                name
        };
        int raw = contentResolver.update(
                SettingColumns.contentUri,
                values,
                where,
                whereArgs);
        if (raw == 0) {
            contentResolver.insert(SettingColumns.contentUri, values);
            raw = 1;
        }
        return raw;
    }

    /**
     * Gets the setting.
     * 
     * @param contentResolver
     *            the content resolver
     * @param pref
     *            the pref
     * @return the setting
     */
    public static String getSetting(final ContentResolver contentResolver,
            final String pref) {
        String result;
        // Defaults used when no row exists: "lock_state" gives "0", "start_protect" and
        // "has_inited" give "false", and "monitor_sim" and "start_protect_with_sim" give "true".
        // Any other name gives "", and an empty name gives null.
        if (TextUtils.isEmpty(pref)) {
            result = null;
        } else {
            result = "";
            if (pref.equals("lock_state")) {
                result = "0";
            } else if (pref.equals("start_protect")
                    || pref.equals("has_inited")) {
                result = "false";
            } else if (pref.equals("monitor_sim")
                    || pref.equals("start_protect_with_sim")) {
                result = "true";
            }
        }
        String args = "name=?";
        String[] selectionArgs = new String[] {
                pref
        };
        Cursor cursor = contentResolver.query(
                SettingColumns.contentUri,
                PROJECTION,
                args,
                selectionArgs,
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // A stored row always overrides the default, even when its value column is null.
                result = cursor.getString(2);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Gets the urgency number.
     * 
     * @param context
     *            the context
     * @return the urgency number
     */
    public static String getUrgencyNumber(final Context context) {
        String defaultNum = getSetting(context.getContentResolver(),
                "urgency_number");
        return defaultNum;
    }

    /**
     * Clear all settings and operate logs.
     * 
     * @param contentResolver
     *            the content resolver
     */
    public static void clearSettingsAndOperateLogs(
            final ContentResolver contentResolver) {
        // has_inited survives the wipe, so a cleared device still reads as initialized. Every
        // operate record is deleted.
        String whereClause = "name != 'has_inited'";
        contentResolver.delete(SettingColumns.contentUri,
                whereClause,
                null);

        whereClause = "1=1";
        contentResolver.delete(OpRecordColumns.contentUri, whereClause, null);
    }

    /**
     * Save sim info.
     * 
     * @param context
     *            the context
     * @param imsi
     *            imsi info
     * @param phoneNum
     *            phone num info
     * @param operator
     *            operator info
     */
    private static void saveSimInfo(final Context context,
            final String imsi,
            final String phoneNum,
            final String operator) {
        // One row per IMSI: an existing record is overwritten with the new phone number and
        // operator.
        if (!hasSimRecord(context, imsi)) {
            ContentValues values = new ContentValues();
            values.put("imsi", imsi);
            values.put("phone_num", phoneNum);
            values.put("sp_name", operator);
            context.getContentResolver().insert(WhiteImsiColumns.contentUri,
                    values);
        } else { // 覆盖之前的信息
            ContentValues values = new ContentValues();
            values.put("imsi", imsi);
            values.put("phone_num", phoneNum);
            values.put("sp_name", operator);
            String where = "imsi=?";
            String[] whereArgs = new String[] {
                    imsi
            };
            context.getContentResolver().update(WhiteImsiColumns.contentUri,
                    values, where, whereArgs);
        }
    }

    /**
     * Enable protection.
     * 
     * @param context
     *            the context
     * @param account
     *            account name
     * @param unm
     *            user name
     * @param wpd
     *            device password
     * @param findBackPwd
     *            saved as the bound uid
     * @param isRemote
     *            whether only non-empty credentials are saved and the sim
     *            info is always refreshed
     */
    public static void enableProtection(final Context context,
            final String account,
            final String unm,
            final String wpd,
            final String findBackPwd,
            final Boolean isRemote) {

        final ContentResolver cr = context.getContentResolver();
        // Account, bound uid and both protection flags are written every time, even when the
        // values are empty.
        putSetting(cr, "account", account);
        putSetting(cr, "bind_uid", findBackPwd);
        putSetting(cr, "start_protect", "true");
        putSetting(cr, "has_inited", "true");

        // A remote enable writes unm and wpd only when they are non-empty, so stored values
        // survive. A local enable always overwrites them.
        if (isRemote) {
            if (!TextUtils.isEmpty(unm)) {
                putSetting(cr, "unm", unm);
            }
            if (!TextUtils.isEmpty(wpd)) {
                putSetting(cr, "wpd", wpd);
            }
        } else {
            putSetting(cr, "unm", unm);
            putSetting(cr, "wpd", wpd);
        }

        // 初始化，保存sim卡信息
        if (isRemote || hasNoSimRecord(context)) {
            // On a remote enable or an empty whitelist, the cards present now become the whitelist
            // and start_protect_with_sim is refreshed.
            saveSimInfoFromDevice(context);
            SimCardMonitor.updateSimProtectFlag(context);
        } else { // 本地SIM白名单非空，检查sim卡
            // With an existing whitelist, the current cards are checked against it instead of
            // being added.
            final Boolean needCheck = SimCardMonitor.isSimMonitorNeeded(context);
            if (needCheck) {
                SimCardMonitor monitor = new SimCardMonitor(context);
                monitor.checkSimCard();
            }
        }
    }

    /**
     * Update safe info to database.
     * 
     * @param context
     *            the context
     * @param safeJson
     *            the safe json
     */
    public static void updateSafeInfo(final Context context,
            final JSONObject safeJson) {
        final ContentResolver cr = context.getContentResolver();
        if (safeJson != null) {
            // Missing keys are stored as "", so an update without msg, uNum or lPwd clears the
            // previous value.
            SafeServiceUtils.logVerbose("updateSafeInfo", "" + safeJson.length());
            String message = SafeServiceUtils.getJsonString(safeJson,
                    "msg");
            putSetting(cr, "lock_msg", message);
            String urgencyNum = SafeServiceUtils.getJsonString(safeJson,
                    "uNum");
            putSetting(cr, "urgency_number", urgencyNum);
            String lPass = SafeServiceUtils.getJsonString(safeJson,
                    "lPwd");
            putSetting(cr, "push_wpd", lPass);
        }
    }

    /**
     * Checks if is sim state ready.
     * 
     * @param context
     *            the context
     * @param simSlotId
     *            Indicates current sim position (SIM1 | SIM2)
     * @return true, if sim state is ready
     */
    private static boolean isSimStateReady(final Context context,
            final int simSlotId) {
        return SimCardManager.getSimState(context, simSlotId) == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Checks for sim record.
     * 
     * @param context
     *            the context
     * @param imsi
     *            The imsi
     * @return true, if successful
     */
    public static boolean hasSimRecord(final Context context,
            final String imsi) {

        // A null cursor counts as no record.
        Boolean hasSimRecord = false;
        String[] projection = new String[] {
                "_id"
        };
        String where = "imsi=?";
        String[] whereArgs = new String[] {
                imsi
        };
        Cursor cursor = context.getContentResolver().query(
                WhiteImsiColumns.contentUri, projection, where, whereArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                hasSimRecord = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return hasSimRecord;
    }

    /**
     * Check if the user credentials are set. 检查是否存在账号，密码，手机密码三个值
     * 
     * @param resolver
     *            the resolver
     * @return true, if is credential set
     */
    public static Boolean isCredentialsSet(final ContentResolver resolver) {
        String devicePwd = getSetting(resolver, "wpd");
        String unm = getSetting(resolver, "unm");
        String account = getSetting(resolver,
                "account");
        // Account, unm and wpd must all be non-empty.
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        if (TextUtils.isEmpty(devicePwd) || TextUtils.isEmpty(unm)) {
            return false;
        } else {
            return true;
        }
    }

    public static String getLockMessage(final Context context) {
        return getSetting(context.getContentResolver(), "lock_msg");
    }

    /**
     * Checks if is protect started.
     * 
     * @param context
     *            the context
     * @return true, if is protect started
     */
    public static boolean isProtectStarted(final Context context) {
        return "true".equals(getSetting(context.getContentResolver(),
                "start_protect"));
    }

    /**
     * Checks if is initialized and not dirty.
     * 
     * @param context
     *            the context
     * @return true, if is initialized and not dirty
     */
    public static boolean isInitedAndNotDirty(final Context context) {
        final String hasInited = getSetting(context.getContentResolver(),
                "has_inited");
        final String dirty = getSetting(context.getContentResolver(),
                "data_dirty");
        // data_dirty has no default, so it must be stored explicitly as "false". With no row this
        // returns false.
        if ("true".equals(hasInited) && "false".equals(dirty)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if is locked.
     * 
     * @param context
     *            the context
     * @return true, if is locked
     */
    public static boolean isLocked(final Context context) {
        final String lockState = getSetting(context.getContentResolver(),
                "lock_state");
        // Only lock_state "1" or "3" counts as locked. The default "0" does not.
        return "1".equals(lockState)
                || "3".equals(lockState);
    }

    /**
     * Gets the sim imsi list.
     * 
     * @param context
     *            the context
     * @return The sim imsi list
     */
    public static ArrayList getSimImsiList(final Context context) {

        final boolean isMulti = SimCardManager.detectSimMode(context);
        final ArrayList imsiList = new ArrayList();

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // 单sim卡
        if (!isMulti) {
            // On a single-SIM device the subscriber id is read without checking the SIM state.
            String imsi = telephonyManager.getSubscriberId();
            if (!TextUtils.isEmpty(imsi)) {
                imsiList.add(imsi);
            }
        } else { // 多sim卡
            // Only slots 0 and 1 are checked, and only cards in the READY state are listed.
            for (int i = 0; i < 2; i++) {
                if (isSimStateReady(context, i)) { // Sim卡状态是ready

                    String imsi = SimCardManager.getSubscriberId(telephonyManager,
                            i);
                    if (!TextUtils.isEmpty(imsi)) {
                        imsiList.add(imsi);
                    }
                }
            }
        }

        return imsiList;
    }

    /**
     * Save sim info from device.
     * 
     * @param context
     *            the context
     * @return true, if successful
     */
    public static boolean saveSimInfoFromDevice(final Context context) {
        Boolean result = false;
        final boolean isMulti = SimCardManager.detectSimMode(context);
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (isMulti) {
            for (int i = 0; i < 2; i++) {
                if (isSimStateReady(context, i)) {

                    String imsi = SimCardManager.getSubscriberId(telephonyManager,
                            i); // 获取imsi
                    if (!TextUtils.isEmpty(imsi)) {
                        // On multi-SIM devices only the IMSI is saved, and phone number and
                        // operator are stored as "".
                        saveSimInfo(context, imsi, "", "");
                        result = true;
                    }
                }
            }
        } else { // 单卡
            String imsi = telephonyManager.getSubscriberId();
            String phoneNum = telephonyManager.getLine1Number();
            String operator = telephonyManager.getNetworkOperatorName();

            if (!TextUtils.isEmpty(imsi)) {
                saveSimInfo(context, imsi, phoneNum, operator);
                result = true;
            }
        }
        // True when at least one IMSI was saved.
        return result;
    }

    /**
     * Checks for no sim record.
     * 
     * @param context
     *            the context
     * @return true, if successful
     */
    public static boolean hasNoSimRecord(final Context context) {

        // A null cursor is treated as an empty whitelist.
        Boolean hasSimRecord = true;
        String[] projection = new String[] {
                "_id"
        };

        Cursor cursor = context.getContentResolver().query(
                WhiteImsiColumns.contentUri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                hasSimRecord = false;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return hasSimRecord;
    }
}
