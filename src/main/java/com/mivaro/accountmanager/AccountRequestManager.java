/*
 * Starts account HTTP requests by creating a fresh AccountRequestTask for each call and executing
 * it on a single URI. The four public methods differ in the request type they pass: 1 for login,
 * and 3, 4 and 5 for the others. That type decides how the task judges the server's reply. Results
 * come back through the given ResponseCallback and as message codes on the given Handler.
 */
package com.mivaro.accountmanager;

import android.content.Context;
import android.os.Handler;

import com.mivaro.accountmanager.callback.ResponseCallback;
import com.mivaro.accountmanager.callback.ResultMarker;

import java.net.URI;

/**
 * 操作账号的请求管理类
 */
public final class AccountRequestManager {
    
    private int httpMethod;
    private boolean persistent;
    private boolean syncCookies;
    
    private Context context;
    
    private ResultMarker callback;
    
    private AccountRequestTask task;

    /**
     * 账号请求管理类的构造函数
     */
    public AccountRequestManager(final Context context, final boolean syncCookies) {
        this.context = context;
        // 1 makes the task send a POST; only 2 would select a GET.
        this.httpMethod = 1;
        this.persistent = true;
        this.syncCookies = syncCookies;
    }
    
    public AccountRequestManager(final Context context) {
        this(context, false);
    }
    
    /**
     * 登录
     */
    public final void login(final ResponseCallback listener, final URI uri, final Handler handler) {
        // Only login passes showProgress explicitly as true, so only it may display a progress
        // dialog, and only when no ResultMarker is set.
        task = new AccountRequestTask(context, listener, 1,
                handler, httpMethod, true, persistent, syncCookies);
        // A held ResultMarker must reach the task before execute, because the task reads it in
        // onPreExecute to decide whether to skip the dialog.
        if (callback != null) {
            task.setCallback(callback);
        }
        task.execute(new URI[]{uri});
    }
    
    /**
     * 解除账号绑定
     */
    public final void unbindAccount(final ResponseCallback listener, final URI uri, final Handler handler) {
        task = new AccountRequestTask(context, listener, 3,
                handler, httpMethod, persistent, syncCookies);
        if (callback != null) {
            task.setCallback(callback);
        }
        task.execute(new URI[]{uri});
    }
    
    /**
     * 检测新用户订阅状态
     */
    public final void checkSubscription(final ResponseCallback listener, final URI uri, final Handler handler) {
        task = new AccountRequestTask(context, listener, 4,
                handler, httpMethod, persistent, syncCookies);
        if (callback != null) {
            task.setCallback(callback);
        }
        task.execute(new URI[]{uri});
    }
    
    /**
     * 验证手机号码是否可用
     */
    public final void checkVerification(final ResponseCallback listener, final URI uri, final Handler handler) {
        task = new AccountRequestTask(context, listener, 5,
                handler, httpMethod, persistent, syncCookies);
        if (callback != null) {
            task.setCallback(callback);
        }
        task.execute(new URI[]{uri});
    }
}
