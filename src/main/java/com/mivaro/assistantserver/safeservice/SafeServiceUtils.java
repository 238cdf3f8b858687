package com.mivaro.assistantserver.safeservice;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.assistantserver.AssistantService;
import com.mivaro.assistantserver.AssistantUrls;
import com.mivaro.assistantserver.b.LogonCrypto;
import com.mivaro.assistantserver.provider.OpRecordColumns;
import com.mivaro.cloud.push.pushservice.ImeiReader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全服务辅助类
 * 
 */
public final class SafeServiceUtils {

    private static String cachedValue = "";

    /**
     * 获取设备的imei值
     * 
     * @param context
     *            the context
     * @return The imei
     */
    public static String getDeviceId(final Context context) {
        String deviceId = ImeiReader.getImei(context);
        logInfo("getDeviceID = " + deviceId);
        return deviceId;
    }

    /**
     * 读取Json对象中的字符串值，不存在时返回空字符串。
     * 
     * @param json
     *            the json object
     * @param key
     *            the key
     * @return the string value
     */
    public static String getJsonString(final JSONObject json,
            final String key) {
        String value = "";
        if (json.has(key)) {
            try {
                value = json.getString(key);
            } catch (final JSONException e) {
                logException(e);
                String message = key + " is not exist";
                if (AssistantUrls.errorLogEnabled) {
                    Log.e("Json error", message);
                }
            }
        }
        return value;
    }

    /**
     * 构建上传定位信息的Json字符串。
     * 
     * @param latitude
     *            纬度
     * @param longitude
     *            经度
     * @param vol
     *            电量
     * @param operateId
     *            操作id
     * @param deviceId
     *            设备号
     * @param appIden
     *            应用标识
     * @return 构建好的Json对象
     */
    public static JSONObject buildLocationReport(final float latitude,
            final float longitude, final int vol, final int operateId,
            final String deviceId, final String appIden) {

        // Every numeric field goes out as a string. For example, latitude 31.5f becomes "31.5" and
        // vol 80 becomes "80". The device id is encrypted with the fixed key before it is put.
        JSONObject info = new JSONObject();
        // With org.json a null value removes the key, so a null appIden leaves that field out. If
        // a JSONException is thrown, the fields already put stay and the partial object is
        // returned.
        try {
            info.put("deviceId",
                    LogonCrypto.encryptPassword(deviceId, "<device-id-key>"));
            info.put("lat", String.valueOf(latitude));
            info.put("lon", String.valueOf(longitude));
            info.put("coulometry", String.valueOf(vol));
            info.put("operateId", String.valueOf(operateId));
            info.put("appIden", appIden);
        } catch (final JSONException e) {
            // ignore;
        }
        return info;
    }

    /**
     * 构建上传锁屏操作的Json字符串。
     * 
     * @param vol
     *            电量
     * @param operateId
     *            操作id
     * @param lock
     *            锁屏信息
     * @param deviceId
     *            设备号
     * @param appIden
     *            应用标识
     * @return 构建好的Json对象
     */
    public static JSONObject buildLockReport(final int vol, final int operateId,
            final String lock, final String deviceId, final String appIden) {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId",
                    LogonCrypto.encryptPassword(deviceId, "<device-id-key>"));
            // The lock report carries no position. Both coordinates are sent as the string "0.0".
            info.put("lat", String.valueOf(0.0F));
            info.put("lon", String.valueOf(0.0F));
            info.put("lock", lock);
            info.put("coulometry", String.valueOf(vol));
            info.put("operateId", String.valueOf(operateId));
            info.put("appIden", appIden);
        } catch (final JSONException e) {
            // ignore;
        }
        return info;
    }

    /**
     * 构建上传没有定位，电量，锁屏信息的操作的Json字符串。
     * 
     * @param operateId
     *            操作id
     * @param deviceId
     *            设备号
     * @param appIden
     *            应用标识
     * @return 构建好的Json对象
     */
    public static JSONObject buildOperateReport(final int operateId,
            final String deviceId, final String appIden) {
        // Unlike buildOperateDoneJson, a zero operateId is sent here as "0".
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId",
                    LogonCrypto.encryptPassword(deviceId, "<device-id-key>"));
            info.put("operateId", String.valueOf(operateId));
            info.put("appIden", appIden);
        } catch (final JSONException e) {
            // ignore;
        }
        return info;
    }

    /**
     * 构建操作完成的Json字符串。
     * 
     * @param operateId
     *            操作id
     * @param deviceId
     *            设备号
     * @param optDone
     *            操作完成标识
     * @param appIden
     *            应用标识
     * @return 构建好的Json对象
     */
    public static JSONObject buildOptDoneReport(final int operateId,
            final String deviceId, final String optDone, final String appIden) {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId",
                    LogonCrypto.encryptPassword(deviceId, "<device-id-key>"));
            info.put("operateId", String.valueOf(operateId));
            info.put("optDone", optDone);
            info.put("appIden", appIden);
        } catch (final JSONException e) {
            // ignore;
        }
        return info;
    }

    /**
     * 构建上传设备信息的json格式
     * 
     * @param context
     *            the context
     * @param uid
     *            用户名
     * @param pwdPBE
     *            密码
     * @param deviceId
     *            设备号
     * @param safeNum
     *            安全号码
     * @param safePwdPBE
     *            安全密码
     * @return 构建好的Json对象
     */
    public static JSONObject buildDeviceInfoJson(final Context context,
            final String uid, final String pwdPBE, final String deviceId,
            final String safeNum, final String safePwdPBE) {
        // deviceId, uid and both password fields are put as passed, without encryption here. The
        // version is "0.0" when the security package is not installed.
        JSONObject info = new JSONObject();
        try {
            info.put("safeNum", safeNum);
            info.put("safePwdPBE", safePwdPBE);
            info.put("uid", uid);
            info.put("pwdPBE", pwdPBE);
            info.put("type", android.os.Build.MODEL);
            info.put("deviceNickName", getDeviceNickName(context));
            info.put("deviceId", deviceId);
            info.put("version", getAppVersionName(context));
        } catch (final JSONException e) {
            // ignore;
        }
        return info;
    }

    /**
     * 构建用于发送设备号到服务器的json数据
     * 
     * @param deviceId
     *            设备号
     * @return 构建好的Json对象
     */
    public static JSONObject buildDeviceJson(final String deviceId) {
        JSONObject info = new JSONObject();

        String encyDeviceId = LogonCrypto.encryptPassword(deviceId, "<device-id-key>");
        try {
            info.put("deviceId", encyDeviceId);
        } catch (final JSONException e) {
            // ignore;
        }
        return info;
    }

    /**
     * 构建用于登录的josn数据
     * 
     * @param uid
     *            账号
     * @param pwdPBE
     *            密码
     * @param deviceId
     *            设备号
     * @return 构建好的Json对象
     */
    public static JSONObject buildLoginJson(final String uid,
            final String pwdPBE, final String deviceId) {
        JSONObject info = new JSONObject();
        try {
            info.put("uid", uid);
            info.put("pwdPBE", pwdPBE);
            // Here and in the builders below, deviceId is put as given, so encrypting it is up to
            // the caller.
            info.put("deviceId", deviceId);
        } catch (final JSONException e) {
            // ignore;
        }
        return info;
    }

    /**
     * Builds the json for setup password.
     * 
     * @param deviceId
     *            the device id
     * @param uid
     *            the user id
     * @param safeNum
     *            the safe num
     * @param safePwdPBE
     *            the encrypted safe password
     * @return the json object
     */
    public static JSONObject buildSafeSetupJson(final String deviceId,
            final String uid, final String safeNum, final String safePwdPBE) {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId", deviceId);
            info.put("uid", uid);
            info.put("safeNum", safeNum);
            info.put("safePwdPBE", safePwdPBE);
        } catch (final JSONException e) {
            // ignore;
        }
        return info;
    }

    /**
     * 构建用于修改账号密码的json数据
     * 
     * @param uOld
     *            旧账号
     * @param pwOld
     *            旧密码
     * @param uNew
     *            新账户
     * @param pwdNew
     *            新密码
     * @param deviceId
     *            设备号
     * @return 构建好的Json对象
     */
    public static JSONObject buildPasswordChangeJson(final String uOld,
            final String pwOld, final String uNew, final String pwdNew,
            final String deviceId) {
        JSONObject info = new JSONObject();
        try {
            info.put("uidOld", uOld);
            info.put("pwdPBEOld", pwOld);
            info.put("uidNew", uNew);
            info.put("pwdPBENew", pwdNew);
            info.put("deviceId", deviceId);
        } catch (final JSONException e) {
            // ignore;
        }
        return info;
    }

    /**
     * 构建json包
     * 
     * @param uid
     *            用户名
     * @param pwd
     *            密码
     * @param deviceId
     *            设备号
     * @return the json object
     */
    public static JSONObject buildCredentialJson(final String uid,
            final String pwd, final String deviceId) {
        JSONObject info = new JSONObject();
        try {
            info.put("uid", uid);
            info.put("pwdPBE", pwd);
            info.put("deviceId", deviceId);
        } catch (final JSONException e) {
            // ignore;
        }
        return info;
    }

    /**
     * 构建上传文件名称的json数据
     * 
     * @param uid
     *            账号
     * @param deviceId
     *            设备号
     * @param fileName
     *            文件名称
     * @return the json object
     */
    public static JSONObject buildFileUploadJson(final String uid,
            final String deviceId, final String fileName) {
        JSONObject info = new JSONObject();
        try {
            info.put("uid", uid);
            info.put("deviceId", deviceId);
            info.put("fileName", fileName);
        } catch (final JSONException e) {
            // ignore;
        }
        return info;
    }

    /**
     * 调用安全相关服务。
     */
    public static void callSafeService() {
        try {
            // The result of isSafeModeActive is not used, and a RemoteException is ignored.
            final SafeServiceImpl safeService = (SafeServiceImpl) AssistantService
                    .getService("safeservice");
            safeService.isSafeModeActive();
        } catch (final RemoteException e) {
            // ignore
        }
    }

    /**
     * 上传手机端操作。
     * 
     * @param context
     *            the context
     * @param operateId
     *            the operation id
     */
    public static void uploadOperate(final Context context,
            final int operateId) {
        // Reports with an empty appIden, so the request carries "appIden": "".
        reportClearLock(context, operateId, "");
    }

    /**
     * Report clear lock.
     * 
     * @param context
     *            the context
     * @param operateId
     *            the operation id
     * @param appIden
     *            the app identification
     */
    public static void reportClearLock(final Context context,
            final int operateId, final String appIden) {
        // Goes through buildOperateDoneJson, so an operateId of 0 is sent as an empty string, and
        // optDone is always "Y".
        JSONObject info = buildOperateDoneJson(operateId,
                getDeviceId(context), "Y", appIden);
        // The pending flag is set to "1" before the request starts. UploadClearLockTask resets it
        // to "0" only on the server's success code, so a failure or a missing response leaves the
        // report marked pending.
        SafeSettingsDao.putSetting(context.getContentResolver(),
                "upload_clearlock", "1");
        UploadClearLockTask task = new UploadClearLockTask(context,
                AssistantUrls.getClearLoseDataDoneUrl(), info, context);
        task.execute();
    }

    /**
     * Insert operate log to the db.
     * 
     * @param context
     *            the context
     * @param operateId
     *            the operation id
     * @param op
     *            the operation command
     */
    public static void insertOperateLog(final Context context,
            final String operateId, final String op) {
        ContentValues values = new ContentValues();
        values.put("operateId", operateId);
        values.put("cmd", op);
        // Time of insertion in epoch milliseconds.
        values.put("operateTime", System.currentTimeMillis());
        context.getContentResolver().insert(OpRecordColumns.contentUri, values);
    }

    /**
     * Log exception, only in debug mode.
     * 
     * @param e
     *            the exception occurred
     */
    public static void logException(final Exception e) {
        if (AssistantUrls.stackTraceEnabled) {
            e.printStackTrace();
        }
    }

    /**
     * Log verbose message, only in debug mode.
     * 
     * @param tag
     *            the tag
     * @param message
     *            the message
     */
    public static void logVerbose(final String tag, final String message) {
        if (AssistantUrls.verboseLogEnabled) {
            android.util.Log.v(tag, message);
        }
    }

    /**
     * 上传版本号
     * 
     * @param context
     *            the context
     * @param version
     *            the version name
     * @return always true, after the upload version task is started.
     */
    public static boolean uploadVersionName(final Context context,
            final String version) {
        // The same nickname is handed to the task, which stores it as device_nickname only after a
        // successful upload.
        String encyDeviceId = LogonCrypto.encryptPassword(getDeviceId(context),
                "<device-id-key>");
        String nickName = getDeviceNickName(context);
        JSONObject info = new JSONObject();

        try {
            info.put("version", version);
            info.put("deviceId", encyDeviceId);
            info.put("deviceNickName", nickName);
        } catch (final JSONException e) {
            logException(e);
        }
        // Returns true as soon as the task is started. The upload outcome is recorded later by
        // UploadVersionTask in the upload_version setting.
        final UploadVersionTask task = new UploadVersionTask(context,
                AssistantUrls.getUpdateVersionUrl(), info, context, nickName);
        task.execute();
        return true;
    }

    /**
     * Sets the mobile data enabled compat.
     * 
     * @param context
     *            the context
     * @param enabled
     *            the enabled flag
     * @return true or false indicates success/failure
     */
    public static boolean setMobileDataEnabledCompat(final Context context,
            final boolean enabled) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(
                Context.CONNECTIVITY_SERVICE);
        try {
            // Reads the connectivity manager's private mService field and calls its
            // setMobileDataEnabled(boolean) by reflection.
            final Class<?> cmClass = Class.forName(cm.getClass().getName());
            final Field declaredField = cmClass.getDeclaredField("mService");
            declaredField.setAccessible(true);
            final Object iConnectivityManager = declaredField.get(cm);
            final Class<?> cStub = Class.forName(iConnectivityManager
                    .getClass().getName());
            final Method declaredMethod = cStub.getDeclaredMethod(
                    "setMobileDataEnabled", Boolean.TYPE);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(iConnectivityManager, enabled);
        } catch (final ClassNotFoundException | RuntimeException
                | NoSuchFieldException | IllegalAccessException
                | NoSuchMethodException e) { // NOPMD
            // Any failure on the reflective path gives false. True means only that invoke returned
            // without throwing.
            return false;
        } catch (final Exception e) { // NOPMD
            return false;
        }
        return true;
    }

    /**
     * 查询安全服务状态
     * 
     * @return 默认返回true
     */
    public static Boolean querySafeService() {
        try {
            // If the remote call throws RemoteException, the method falls through and reports safe
            // mode as active.
            final SafeServiceImpl safeService = (SafeServiceImpl) AssistantService
                    .getService("safeservice");
            return safeService.isSafeModeActive();
        } catch (final RemoteException e) {
            // ignore
        }
        return true;
    }

    /**
     * Gets the device's nick name.
     * 
     * @param context
     *            the context
     * @return The device's nick name
     */
    public static String getDeviceNickName(final Context context) {
        String deviceName = Settings.System.getString(context
                .getContentResolver(),
                "suning_custom_phone_name");
        // Turns an unset name into "", so callers never get null.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "";
        }
        return deviceName;
    }

    /**
     * Builds the operate done json.
     * 
     * @param operateId
     *            the operate id, 0 is sent as empty
     * @param deviceId
     *            the device id
     * @param optDone
     *            the operate done flag
     * @param appIden
     *            the app identification
     * @return the json object
     */
    private static JSONObject buildOperateDoneJson(final int operateId,
            final String deviceId,
            final String optDone, final String appIden) {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId",
                    LogonCrypto.encryptPassword(deviceId, "<device-id-key>"));
            // 0 means no operation and is sent as an empty string. For example, 0 gives
            // "operateId": "" while 42 gives "42".
            if (operateId != 0) {
                info.put("operateId", String.valueOf(operateId));
            } else {
                info.put("operateId", "");
            }
            info.put("optDone", optDone);
            info.put("appIden", appIden);
        } catch (final JSONException e) {
            // ignore;
        }
        return info;
    }

    /**
     * 打印普通日志
     * 
     * @param message
     *            the message
     */
    public static void logInfo(final String message) {
        if (AssistantUrls.infoLogEnabled) {
            android.util.Log.v("AssistantServer", message);
        }
    }

    /**
     * Log debug message, only in debug mode.
     * 
     * @param tag
     *            the tag
     * @param message
     *            the message
     */
    public static void logDebug(final String tag, final String message) {
        if (AssistantUrls.debugLogEnabled) {
            android.util.Log.d(tag, message);
        }
    }

    /**
     * Checks for operate record.
     * 
     * @param context
     *            the context
     * @param operateId
     *            The operateId
     * @return true, if successful
     */
    public static boolean hasOperateRecord(final Context context,
            final String operateId) {

        // A null cursor counts as no record.
        Boolean hasOpRecord = false;
        String[] projection = new String[] {
                "_id"
        };
        String where = "operateId=?";
        String[] whereArgs = new String[] {
                operateId
        };
        Cursor cursor = context.getContentResolver().query(
                OpRecordColumns.contentUri, projection, where, whereArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                hasOpRecord = true;
            }
            cursor.close();
        }

        return hasOpRecord;
    }

    /**
     * 获取手机安全应用的版本号
     * 
     * @param context
     *            the context
     * @return The version's name
     */
    private static String getAppVersionName(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(
                    "com.mivaro.phonesecurity",
                    8704);
            // Falls back to "0.0" when the package is not found or no info comes back.
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (final PackageManager.NameNotFoundException e) {
            logException(e);
        }
        return "0.0";
    }

    /**
     * Clears all the pictures under the find back phone directory.
     */
    public static void clearFindBackDir() {
        logInfo("deleteAllPictures");
        final SafeServiceImpl safeService = (SafeServiceImpl) AssistantService
                .getService("safeservice");
        final String findBackdir = getFindBackDirPath();
        deleteFilesInDir(findBackdir);

        final String path = safeService.uploadPicturePath;

        // The upload picture directory is cleared separately only when it differs, so the same
        // directory is not walked twice.
        if (!findBackdir.equals(path)) {
            deleteFilesInDir(path);
        }
    }

    /**
     * Delete a file.
     * 
     * @param filePath
     *            the file's absolute path
     */
    public static void deleteFile(final String filePath) {
        logInfo("deletefile:" + filePath);
        File file = new File(filePath);
        // Only regular files are deleted. Directories and paths that do not exist are left alone.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Log warning message, only in debug mode.
     * 
     * @param tag
     *            the tag
     * @param message
     *            the message
     */
    public static void logWarning(final String tag, final String message) {
        if (AssistantUrls.warnLogEnabled) {
            android.util.Log.w(tag, message);
        }
    }

    /**
     * Gets the find back phone dir path.
     * 
     * @return the full path of the dir.
     */
    public static String getFindBackDirPath() {
        File sdcardPath = Environment.getExternalStorageDirectory();
        String primaryPath = sdcardPath != null ? sdcardPath.getAbsolutePath()
                : null;
        primaryPath += "/.com.mivaro.phonesecurity.findbackphone";
        String siblingPath = findSdcardSiblingPath();
        siblingPath += "/.com.mivaro.phonesecurity.findbackphone";
        File file = new File(primaryPath);
        File fileSibling = new File(siblingPath);
        // The primary location is used unless it does not exist and the sibling one does.
        if (!file.exists() && fileSibling.exists()) {
            return siblingPath;
        }

        return primaryPath;
    }

    /**
     * Delete all the files under the dirName.
     * 
     * @param dirName
     *            absolute path of the dir
     */
    private static void deleteFilesInDir(final String dirName) {
        if (dirName == null) {
            return;
        }
        final File file = new File(dirName);
        final String[] filenames = file.list();
        // Only direct children are removed, and subdirectories stay because deleteFile skips them.
        if (!file.exists() || !file.isDirectory() || filenames == null
                || filenames.length <= 0) {
            return;
        }
        logInfo("deleteAllPictures file number:" + filenames.length);
        for (int i = 0; i < filenames.length; i++) {
            deleteFile(dirName + "/" + filenames[i]);
        }
    }

    /**
     * Scans the parent of the external storage directory for the first entry under the sdcard
     * mount prefix that is not the external storage directory itself. Returns null when the parent
     * cannot be listed or nothing qualifies.
     */
    private static String findSdcardSiblingPath() {
        final File fileExternalStorageDirectory = Environment
                .getExternalStorageDirectory();
        final File fileParent = new File(fileExternalStorageDirectory
                .getParent());

        final File[] listFiles = fileParent.listFiles();
        if (listFiles == null) {
            return null;
        }

        for (final File file2 : listFiles) {
            if (file2 != null) {
                final String file2Path = file2.getAbsolutePath();
                if (!TextUtils.isEmpty(file2Path)) {
                    if (file2Path.startsWith("/mnt/sdcard")) {
                        if (!Environment.getExternalStorageDirectory()
                                .getAbsolutePath().equals(file2Path)) {
                            return file2Path;
                        }
                    }
                }
            }
        }
        return null;
    }

}
