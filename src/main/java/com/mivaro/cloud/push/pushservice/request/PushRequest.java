/*
 * Base for the push service's HTTP calls. A subclass sets the endpoint in its constructor,
 * supplies form fields in addParams and may reshape a success body in processResponse. run
 * validates the AppInfo, checks the network and waits under the PushManager lock until a token
 * attempt ends; sendRequest then posts the form. Results go back to the requesting app as a RESULT
 * broadcast carrying method, result_code and result_message. Early failures use fixed codes from
 * reportResultCode, while server errors are translated from the HTTP status and headers.
 */
package com.mivaro.cloud.push.pushservice.request;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.cloud.push.http.PushHttpClient;
import com.mivaro.cloud.push.pushservice.PushManager;
import com.mivaro.cloud.push.pushservice.PushSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送服务请求
 */
public abstract class PushRequest implements Runnable {

    private static String TAG = "PushMethodImpl";
    protected Context context;

    /**
     * info.method is echoed in each broadcast and info.packageName decides where results are
     * delivered.
     */
    protected AppInfo info;

    /**
     * Set by a subclass constructor; if left empty, sendRequest returns false without posting or
     * broadcasting.
     */
    protected String requestUrl;

    /**
     * 构造方法
     *
     * @param ai      AppInfo
     * @param context 上下文
     */
    public PushRequest(final AppInfo ai, final Context context) {
        this.info = ai;
        this.context = context.getApplicationContext();
    }

    /**
     * 向list里添加参数，由子类自己实现
     *
     * @param list 添加的参数list
     */
    protected void addParams(final List list) {
        //default do nothing
    }

    /**
     * 返回消息处理，子类需要override该方法
     *
     * @param msg 服务器返回的内容
     * @return 广播给应用的结果内容
     */
    protected String processResponse(final String msg) {
        return msg;
    }

    /**
     * 设置请求地址，由子类直接调用该方法
     *
     * @param url url
     */
    protected final void setRequestUrl(final String url) {
        this.requestUrl = url;
    }

    /**
     * 实现Runnable接口，调用run方法执行请求
     */
    @Override
    public void run() {
        // A missing method ends the call silently. Every method except UNBIND also needs a package
        // name; an UNBIND without one still reaches the server, but its result is not broadcast.
        if (info == null || TextUtils.isEmpty(info.method)) {
            return;
        }
        if (!info.method.equals("com.mivaro.cloud.push.pushservice.action.UNBIND")) {
            if (TextUtils.isEmpty(info.packageName)) {
                return;
            }
        }
        //checkNetwork
        if (!SystemUtils.isWifiOrMobileConnected(context)) {
            if (PushSettings.isDebugMode()) {
                Log.e(TAG, "Network is not connected");
            }
            reportResultCode(10001);
            return;
        }
        //checkToken
        PushManager pm = PushManager.getInstance();
        // The lock is held across the token check, startConnection and the flag reset. So a
        // finisher that sets the flag under this same lock, as DeviceTokenRequester.run does,
        // cannot signal before this thread waits. wait releases the lock, and the while loop
        // absorbs wakeups that come before isConnected is true.
        synchronized (pm) {
            if (!pm.hasToken()) {
                pm.startConnection(context, false);
                pm.setConnected(false);
                //等待连接结束的通知
                try {
                    while (!pm.isConnected()) {
                        pm.wait();
                    }
                } catch (InterruptedException e) {
                    if (PushSettings.isDebugMode()) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }
        // The requester signals completion whether or not it got a token, and an interrupt also
        // ends the wait, so a still-missing token is reported as 10002.
        if (!pm.hasToken()) {
            reportResultCode(10002);
            return;
        }
        boolean bResult = sendRequest();
        if (PushSettings.isDebugMode()) {
            Log.i(TAG, "send request result is " + bResult);
        }
    }

    /**
     * Returns true only for HTTP 200, which is broadcast with code 0 and whatever processResponse
     * returns.
     */
    private boolean sendRequest() {
        if (PushSettings.isDebugMode()) {
            Log.i(TAG, "send request");
        }
        if (TextUtils.isEmpty(requestUrl)) {
            if (PushSettings.isDebugMode()) {
                Log.e(TAG, "request url is null");
            }
            return false;
        }

        if (PushSettings.isDebugMode()) {
            Log.d(TAG, "request url is " + requestUrl);
        }
        PushHttpClient hc = new PushHttpClient();
        boolean isServerBusy = false;

        try {
            HttpPost httpPost = new HttpPost(this.requestUrl);
            httpPost.addHeader("Content-Type",
                    "application/x-www-form-urlencoded");
            List params = new ArrayList();
            addParams(params);
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = hc.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String msg = EntityUtils.toString(response.getEntity());
                if (PushSettings.isDebugMode()) {
                    Log.i(TAG, "server success response is " + msg);
                }
                msg = processResponse(msg);
                sendBroadcastResult(0,
                        msg.getBytes());
                return true;
            } else {
                Log.i(TAG, "server error response is "
                        + response.getStatusLine());

                if (response.getStatusLine().getStatusCode() == 503) {
                    isServerBusy = true;
                } else {
                    isServerBusy = false;
                }

                String errorMsg = EntityUtils.toString(response.getEntity());
                String errorCode = "";
                String headerMsg = "";

                // Only a 503 reads the errorCode and errorMsg headers. A 503 with header 8-01
                // becomes 30611 and one with 9-01 becomes 30610, each with the header errorMsg as
                // result_msg. A 503 with any other header code becomes 30601, and any non-503
                // status becomes 30600; both use the response body as result_msg.
                if (isServerBusy) {
                    errorCode = response.getFirstHeader("errorCode").getValue();
                    headerMsg = response.getFirstHeader("errorMsg").getValue();
                }
                //重复注册
                if ("8-01".equals(errorCode)) {
                    errorCode = Integer
                            .toString(30611);

                } else if ("9-01".equals(errorCode)) {
                    //用户没有注册
                    errorCode = Integer
                            .toString(30610);

                } else if (isServerBusy) {
                    errorCode = Integer
                            .toString(30601);
                    headerMsg = errorMsg;
                }

                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = Integer
                            .toString(30600);
                } else {
                    errorMsg = headerMsg;
                }

                try {
                    // Every branch leaves a numeric string here, so parseInt succeeds; the message
                    // is wrapped as JSON under result_msg.
                    int code = Integer.parseInt(errorCode);
                    JSONObject json = new JSONObject();
                    json.put("result_msg", errorMsg);
                    sendBroadcastResult(code, json.toString().getBytes());
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
                return false;
            }
        } catch (IOException e) {
            if (PushSettings.isDebugMode()) {
                Log.e(TAG, e.getMessage());
            }
            reportResultCode(10002);
            return false;
        } catch (Exception e) {
            if (PushSettings.isDebugMode()) {
                Log.e(TAG, e.getMessage());
            }
            if (isServerBusy) {
                reportResultCode(10002);
            } else {
                reportResultCode(20001);
            }
            return false;
        } finally {
            hc.close();
        }
    }

    /**
     * Maps a code to a fixed English message and broadcasts it; codes outside the switch keep
     * "Unknown".
     */
    private void reportResultCode(final int errorCode) {
        String message = "Unknown";
        switch (errorCode) {
            case 10002:
                message = "Service not available";
                break;
            case 30600:
                message = "Internal Server Error";
                break;
            case 0:
                message = "Success";
                break;
            case 30601:
                message = "Method Implement Error";
                break;
            case 10001:
                message = "Network Problem";
                break;
            case 30610:
                message = "Client Not Registered";
                break;
            case 30611:
                message = "Client Duplicate Reigstered";
                break;
            default:
                break;
        }
        sendBroadcastResult(errorCode, message.getBytes());
    }

    /**
     * setPackage restricts the broadcast to the requesting app, and FLAG_INCLUDE_STOPPED_PACKAGES
     * lets it reach that app even when stopped. With no package name nothing is sent.
     */
    private void sendBroadcastResult(final int code, final byte[] msg) {
        Intent intent = new Intent("com.mivaro.cloud.push.pushservice.action.RESULT");
        intent.putExtra("method", info.method);
        intent.putExtra("result_code", code);
        intent.putExtra("result_message", new String(msg));
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (!TextUtils.isEmpty(info.packageName)) {
            intent.setPackage(info.packageName);
            if (PushSettings.isDebugMode()) {
                Log.d(TAG,
                        "broadcast result to "
                                + info.packageName
                                + " ,method :"
                                + info.method
                                + " ,content : "
                                + new String(msg)
                                + " ,resultCode : " + code);
            }
            //广播返回发送
            context.sendBroadcast(intent);
        }
    }
}
