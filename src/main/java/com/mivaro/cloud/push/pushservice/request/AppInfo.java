/*
 * Wraps the four values a push request needs (event name, caller package, app id and user id).
 * They are either left empty or filled from an Intent's extras, and PushRequest and its subclasses
 * read them to pick endpoints, build form fields and address result broadcasts.
 */
package com.mivaro.cloud.push.pushservice.request;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * 用于包装应用数据
 */
public final class AppInfo {

    /**
     * 事件
     */
    public String method = "";

    /**
     * app 包名
     */
    public String packageName = "";

    /**
     * appId Push开发平台申请到的appId
     */
    public String appId = "";

    /**
     * userId 用户Id
     */
    public String userId = "";

    /**
     * 构造方法
     */
    public AppInfo() {
    }

    /**
     * 构造方法
     *
     * @param intent Intent
     */
    public AppInfo(final Intent intent) {
        // The caller's package comes from the creator of the PendingIntent in the "app" extra;
        // without that extra packageName keeps its empty default.
        PendingIntent pi = intent.getParcelableExtra("app");
        if (pi != null) {
            packageName = pi.getTargetPackage();
        }
        // getStringExtra returns null for a missing key, so these fields can become null instead
        // of empty.
        method = intent.getStringExtra("method");
        appId = intent.getStringExtra("app_id");
        userId = intent.getStringExtra("user_id");
    }

    /**
     * toString方法
     *
     * @return 返回值
     */
    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append("method=");
        ret.append(this.method);
        ret.append(", ");
        ret.append("packageName=");
        ret.append(this.packageName);
        ret.append(", ");
        ret.append("appId=");
        ret.append(this.appId);
        ret.append(", ");
        ret.append("userId=");
        ret.append(this.userId);
        return ret.toString();
    }

}
