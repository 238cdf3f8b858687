/*
 * Static accessors for push configuration kept in the system-wide Settings.System table: socket
 * server and port, channel environment, channel token, an alarm timeout and a debug flag. Every
 * key is prefixed with the package name. All methods except enableDebugMode go through the context
 * stored by setContext, so that must be called first. Until then, setters only log an error and
 * getters return "", -1 or false.
 */
package com.mivaro.cloud.push.pushservice;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public final class PushSettings {
    /**
     * Used by every accessor except enableDebugMode, which takes its own context.
     */
    private static Context context;

    public PushSettings() {

    }

    public static void setContext(Context context) {
        PushSettings.context = context;
    }

    /**
     * 设置socket 服务器地址
     *
     * @param socket
     */
    public static void setSocketServer(String socket) {

        if (context == null) {
            Log.e("PushSettings", "setSocketServer mContext == null");
            return;
        }

        Settings.System.putString(context.getContentResolver(),
                "com.mivaro.cloud.push.pushservice.socket_server", socket);

    }

    /**
     * 获取socket 服务器地址
     */
    public static String getSocketServer() {

        if (context == null) {
            Log.e("PushSettings", "getSocketServer mContext == null");
            return "";
        }

        // Returns null, not "", when the key has never been written.
        return Settings.System.getString(context.getContentResolver(),
                "com.mivaro.cloud.push.pushservice.socket_server");
    }

    /**
     * 设置socket 服务器 端口
     *
     * @param port
     */
    public static void setSocketPort(int port) {

        if (context == null) {
            Log.e("PushSettings", "setSocketPort mContext == null");
            return;
        }

        Settings.System.putInt(context.getContentResolver(),
                "com.mivaro.cloud.push.pushservice.socket_port", port);

    }

    /**
     * 获取socket 服务器 端口
     */
    public static int getSocketPort() {

        if (context == null) {
            Log.e("PushSettings", "getSocketPort mContext == null");
            return -1;
        }
        // Falls back to 5222 when the key is missing, but returns -1 when no context is set.
        return Settings.System.getInt(context.getContentResolver(),
                "com.mivaro.cloud.push.pushservice.socket_port", 5222);
    }

    /**
     * 设置 环境
     *
     * @param env
     */
    public static void setChannelEnv(String env) {

        if (context == null) {
            Log.e("PushSettings", "setChannelEnv mContext == null");
            return;
        }

        Settings.System.putString(context.getContentResolver(),
                "com.mivaro.cloud.push.pushservice.channel_env", env);

    }

    /**
     * 获取 环境
     */
    public static String getChannelEnv() {

        if (context == null) {
            Log.e("PushSettings", "getChannelEnv mContext == null");
            return "";
        }

        return Settings.System.getString(context.getContentResolver(),
                "com.mivaro.cloud.push.pushservice.channel_env");
    }

    /**
     * 设置 token
     *
     * @param token
     */
    public static void setChannelToken(String token) {

        if (context == null) {
            Log.e("PushSettings", "setChannelToken mContext == null");
            return;
        }

        Settings.System.putString(context.getContentResolver(),
                "com.mivaro.cloud.push.pushservice.channel_token", token);

    }

    /**
     * 获取 token
     */
    public static String getChannelToken() {

        if (context == null) {
            Log.e("PushSettings", "getChannelToken mContext == null");
            return "";
        }
        // Returns null if no token was ever stored; PushManager.hasToken treats null and "" alike
        // as having no token.
        return Settings.System.getString(context.getContentResolver(),
                "com.mivaro.cloud.push.pushservice.channel_token");
    }

    /**
     * 获取 alarm 超时时间
     */
    public static int getAlarmTimeout() {
        if (context == null) {
            Log.e("PushSettings", "getAlarmTimeout mContext == null");
            return -1;
        }
        // The default of 9 * 60 = 540 applies only when the key is absent; otherwise the stored
        // value is returned as it is.
        return Settings.System.getInt(context.getContentResolver(),
                "com.mivaro.cloud.push.pushservice." + "alarm_timeout", 9 * 60);
    }

    /**
     * Writes 1 or 0 with the context passed in, not the stored one. A flag set here is therefore
     * only read back by isDebugMode once setContext has been called.
     */
    public static void enableDebugMode(Context context, boolean mode) {
        if (context == null) {
            Log.e("PushSettings", "enableDebugMode context == null");
            return;
        }
        Log.d("PushSettings", "enableDebugMode: " + mode);
        if (mode) {
            Settings.System.putInt(context.getContentResolver(),
                    "com.mivaro.cloud.push.pushservice.PushSettings.debug_mode", 1);
        } else {
            Settings.System.putInt(context.getContentResolver(),
                    "com.mivaro.cloud.push.pushservice.PushSettings.debug_mode", 0);
        }
    }

    public static boolean isDebugMode() {
        if (context == null) {
            return false;
        }
        boolean isdebug = false;
        try {
            // This overload has no default and throws SettingNotFoundException when the key is
            // missing; that case is caught below and leaves the result false.
            int mode = Settings.System.getInt(context.getContentResolver(),
                    "com.mivaro.cloud.push.pushservice.PushSettings.debug_mode");
            // Only the value 1 counts as enabled; any other stored integer means off.
            isdebug = mode == 1;
        } catch (Settings.SettingNotFoundException e) {

        }
        return isdebug;
    }
}
