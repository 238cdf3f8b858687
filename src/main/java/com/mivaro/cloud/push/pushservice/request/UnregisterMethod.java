/*
 * Unregisters a device or logs a user off. Without a userId it posts to devUnRegister.htm,
 * otherwise to userLogoff.htm. addParams sends appCode, deviceId and, when present, userId, and
 * processResponse probes the reply for the key matching the endpoint.
 */
package com.mivaro.cloud.push.pushservice.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.cloud.push.pushservice.ImeiReader;
import com.mivaro.cloud.push.pushservice.PushConfig;
import com.mivaro.cloud.push.pushservice.PushSettings;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反注册/注销push服务
 */
public final class UnregisterMethod extends PushRequest {

    private static String TAG = "UnRegister";

    /**
     * 反注册/注销push服务
     *
     * @param ai      AppInfo
     * @param context 上下文
     */
    public UnregisterMethod(final AppInfo ai, final Context context) {
        super(ai, context);

        String url = "";

        // Same rule as RegisterMethod: an empty userId selects the device call, any userId the
        // user call.
        if (TextUtils.isEmpty(info.userId)) {
            url = PushConfig.getPushUrl() + "/devUnRegister.htm";
        } else {
            url = PushConfig.getPushUrl() + "/userLogoff.htm";
        }
        setRequestUrl(url);
    }

    /**
     * Checks for unReg or logoff only as a probe. A missing key or bad JSON is printed, and the
     * body is returned unchanged either way for the result broadcast.
     */
    @Override
    protected String processResponse(String msg) {

        try {
            JSONObject json = new JSONObject(msg);
            if (TextUtils.isEmpty(info.userId)) {
                json.getString("unReg");
            } else {
                json.getString("logoff");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * 向list里添加rest服务需要的参数
     * @param list list
     */
    @Override
    protected void addParams(final List list) {
        list.add(new BasicNameValuePair("appCode", info.appId));
        list.add(new BasicNameValuePair("deviceId", ImeiReader
                .getImei(context)));
        // userId is added only when non-empty, so a device unregister posts just appCode and
        // deviceId.
        if (!TextUtils.isEmpty(info.userId)) {
            list.add(new BasicNameValuePair("userId", info.userId));
        }
        if (PushSettings.isDebugMode()) {
            for (int i = 0; i < list.size(); i++) {
                Log.d(TAG, "Unregister app param is " + list.get(i).toString());
            }
        }
    }


}
