/*
 * Process-wide singleton that holds the channel token and a connected flag. The token is loaded
 * from PushSettings when the instance is first created and is written back there by setToken.
 * startConnection runs a DeviceTokenRequester on its own thread, and starts a new one only when no
 * earlier thread is still alive.
 */
package com.mivaro.cloud.push.pushservice;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.cloud.push.pushservice.request.DeviceTokenRequester;

public final class PushManager {

    /**
     * 获取到的token
     */
    private String token = null;
    /**
     * 连接线程
     */
    private Thread thread = null;

    /**
     * 连接状态
     */
    private boolean connected = false;
    /**
     * 实例
     */
    private static PushManager instance;

    /**
     * If PushSettings has no context yet, getChannelToken returns an empty string, so hasToken
     * reports false.
     */
    private PushManager() {
        this.token = PushSettings.getChannelToken();
        this.connected = false;
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void startConnection(Context context, boolean isTokenReq) {

        // A second call while the requester thread is running is ignored, so the isTokenReq of
        // that call has no effect.
        if (this.thread == null || this.thread.isAlive() == false) {
            DeviceTokenRequester requester = new DeviceTokenRequester(context);
            /**
             * isTokenReq 为 false 时，不进行重试
             */
            if (!isTokenReq) {
                requester.stopRetry();
            }
            this.thread = new Thread(requester);
            this.thread.start();
        }
    }

    public synchronized void setToken(String token) {
        this.token = token;
        PushSettings.setChannelToken(token);
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public String getToken() {
        return this.token;
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(this.token);
    }
}
