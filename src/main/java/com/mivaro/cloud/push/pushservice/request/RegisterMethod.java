/*
 * Registers a device or logs a user in. The constructor picks the endpoint by whether AppInfo has
 * a user id. addParams posts appCode, an optional userId and deviceId, and processResponse probes
 * the body for the key matching that endpoint; PushRequest does the sending and reporting.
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
 * 注册/登录push服务
 */
public final class RegisterMethod extends PushRequest {

    private static String TAG = "Register";

    /**
     * 注册/登录push服务
     *
     * @param ai      AppInfo
     * @param context 上下文
     */
    public RegisterMethod(final AppInfo ai, final Context context) {
        super(ai, context);

        //请求url
        String url = "";

        // An empty userId means device registration at devRegister.htm; any userId switches to
        // userLogin.htm.
        if (TextUtils.isEmpty(info.userId)) {
            url = PushConfig.getPushUrl() + "/devRegister.htm";
        } else {
            url = PushConfig.getPushUrl() + "/userLogin.htm";
        }
        setRequestUrl(url);

    }

    /**
     * 向list里添加rest服务需要的参数
     * @param list 参数list
     */
    @Override
    protected void addParams(final List list) {
        list.add(new BasicNameValuePair("appCode", info.appId));
        // userId is sent only when present, in step with the endpoint chosen in the constructor.
        if (!TextUtils.isEmpty(info.userId)) {
            list.add(new BasicNameValuePair("userId", info.userId));
        }
        list.add(new BasicNameValuePair("deviceId", ImeiReader.getImei(context)));
        if (PushSettings.isDebugMode()) {
            for (int i = 0; i < list.size(); i++) {
                Log.d(TAG, "app register param is " + list.get(i).toString());
            }
        }
    }

    /**
     * Looks up reg or login only as a probe. A missing key or invalid JSON is caught and printed,
     * and the unchanged body is returned either way, so the broadcast carries the raw server text.
     */
    @Override
    protected String processResponse(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            if (TextUtils.isEmpty(info.userId)) {
                json.getString("reg");
            } else {
                json.getString("login");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }


}
