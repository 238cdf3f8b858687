/*
 * Asks the push server for a socket node and a device token by posting the device id to
 * selectNode.htm, then stores the node address through PushSettings and the token in PushManager.
 * run repeats the request with doubling pauses, but only after I/O failures. On success it starts
 * PushService. Whatever the outcome, it marks PushManager connected and wakes threads waiting on
 * it, which is how PushRequest.run learns the token attempt has ended. stopRetry cuts the retry
 * loop short.
 */
package com.mivaro.cloud.push.pushservice.request;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mivaro.cloud.push.http.PushHttpClient;
import com.mivaro.cloud.push.pushservice.ImeiReader;
import com.mivaro.cloud.push.pushservice.PushConfig;
import com.mivaro.cloud.push.pushservice.PushConnManager;
import com.mivaro.cloud.push.pushservice.PushManager;
import com.mivaro.cloud.push.pushservice.PushService;
import com.mivaro.cloud.push.pushservice.PushSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 获取设备token及推送节点地址
 */
public final class DeviceTokenRequester implements Runnable {

    private static String TAG = "DeviceTokenRequester";

    private Context context;

    /**
     * maxRetries caps retries and doubles as an off switch. retryCount counts consecutive I/O
     * failures. retrying tells run whether the last attempt asked to be repeated.
     */
    private int maxRetries = 5;
    private int retryCount = 0;
    private boolean retrying = false;

    /**
     * 构造方法
     *
     * @param context Context
     */
    public DeviceTokenRequester(final Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns true only when the server answered 200 and the body held nodeIp, nodePort and token;
     * any other status or exception yields false.
     */
    private boolean requestDeviceToken() {
        boolean result = true;
        String url = PushConfig.getPushUrl() + "/selectNode.htm";
        if (PushSettings.isDebugMode()) {
            Log.d(TAG, "device token request url is " + url);
        }
        PushHttpClient hc = new PushHttpClient();

        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Content-Type",
                    "application/x-www-form-urlencoded");
            List params = buildParams();
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = hc.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String msg = EntityUtils.toString(response.getEntity());
                if (PushSettings.isDebugMode()) {
                    Log.i(TAG, "server success response is " + msg);
                }
                JSONObject json = new JSONObject(msg);
                // getString throws on a missing key, which lands in the generic catch, so a
                // partial answer stores nothing and is not retried. A non-numeric port makes
                // parseInt throw after the server address is already stored.
                String ip = json.getString("nodeIp");
                String port = json.getString("nodePort");
                String token = json.getString("token");

                if (PushSettings.isDebugMode()) {
                    Log.i(TAG, "token nodeIp is " + ip);
                    Log.i(TAG, "token nodePort is " + port);
                }
                PushSettings.setSocketServer(ip);
                PushSettings.setSocketPort(Integer.parseInt(port));
                PushSettings.setChannelEnv("prd");

                PushManager.getInstance().setToken(token);

            } else {
                result = false;
                if (PushSettings.isDebugMode()) {
                    Log.i(TAG,
                            "server fail status line is "
                                    + response.getStatusLine());
                    String msg = EntityUtils.toString(response.getEntity());
                    Log.i(TAG, "server fail response is  " + msg);
                }

            }
            // Reached for any HTTP answer, success or not, so a server refusal clears the retry
            // state and is never repeated; only the IOException path keeps retrying set.
            retryCount = 0;
            retrying = false;
        } catch (IOException e) {

            result = false;
            retrying = true;
            if (PushSettings.isDebugMode()) {
                Log.e(TAG, e.toString());
                Log.i(TAG, "io exception happend, retry");
            }

        } catch (Exception e) {
            result = false;
            retrying = false;
            if (PushSettings.isDebugMode()) {
                Log.e(TAG, "other exception:" + e.toString());
            }

        } finally {
            hc.close();
        }
        return result;
    }

    private List buildParams() {
        List list = new ArrayList();
        list.add(new BasicNameValuePair("deviceId", ImeiReader
                .getImei(context)));
        if (PushSettings.isDebugMode()) {
            for (int i = 0; i < list.size(); i++) {
                Log.d(TAG,
                        "device token request param is " + list.get(i).toString());
            }
        }

        return list;
    }

    /**
     * 停止重试
     */
    public void stopRetry() {
        // Zero fails both the maxRetries > 0 loop condition and the retryCount < maxRetries check,
        // so run stops after the attempt in progress.
        this.maxRetries = 0;
    }

    @Override
    public void run() {
        boolean result;
        do {
            result = requestDeviceToken();
            if (retrying) {
                retryCount++;
                if (retryCount < maxRetries) {
                    // The delay doubles from five seconds: retryCount 1 waits 5000 ms, 2 waits
                    // 10000, 3 waits 20000, 4 waits 40000. At retryCount 5 the else branch ends
                    // the loop, so at most five requests are made.
                    int delay = (1 << (retryCount - 1)) * 5 * 1000;
                    if (PushSettings.isDebugMode()) {
                        Log.i(TAG, "start to retry after time " + delay
                                + "current retry times is " + retryCount);
                    }
                    try {
                        // An interrupt only shortens the pause; the loop still goes on to the next
                        // attempt.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        if (PushSettings.isDebugMode()) {
                            Log.e(TAG, e.toString());
                        }
                    }
                } else {
                    if (PushSettings.isDebugMode()) {
                        Log.i(TAG, "has reach " + maxRetries
                                + " times, stop retry.");
                    }
                    retrying = false;
                }
            }
        } while (maxRetries > 0 && retrying);

        if (PushSettings.isDebugMode()) {
            Log.i(TAG, "token request result is " + result);
        }
        //开启service
        if (result && PushConnManager.getInstance(this.context) != null) {
            if (PushSettings.isDebugMode()) {
                Log.i(TAG, "start PushService after token gotten.");
            }
            Intent serviceIntent = new Intent(
                    "com.mivaro.cloud.push.pushservice.action.START");
            serviceIntent.setClass(this.context, PushService.class);

            this.context.startService(serviceIntent);
        }
        PushManager pm = PushManager.getInstance();
        // Done under the PushManager monitor because PushRequest.run waits on that object while
        // isConnected is false. Without notifyAll those callers would stay blocked. They re-check
        // hasToken themselves to learn whether the fetch worked.
        synchronized (pm) {
            //无论token是否获取成功,都要setConnected(true)并唤醒等待的线程
            PushManager.getInstance().setConnected(true);
            PushManager.getInstance().notifyAll();
        }
    }

}
