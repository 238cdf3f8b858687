/*
 * Posts a JSON body to a server URL in the background and returns the HttpResponse as the task
 * result, or null. sendRequest first makes sure a connection exists: with no Wi-Fi or mobile
 * network it switches mobile data on, waits 10 s and gives up if the device is still offline. It
 * then makes up to maxRetries attempts, each with a fresh HttpClient. Mobile data is switched off
 * again at the end only when this task had to turn it on.
 */
package com.mivaro.assistantserver.safeservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.net.URI;
import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationReportTaskBase extends AsyncTask {

    private Context context;
    private JSONObject requestJson;
    private String url;

    /**
     * This is static and shared by all tasks; 3 means at most three POSTs per task.
     */
    private static int maxRetries = 3;

    /**
     * The request is copied by re-parsing its string form, so later changes to the caller's object
     * are not sent. If parsing fails, requestJson stays null and each attempt in sendRequest
     * throws, is logged and returns nothing.
     */
    public LocationReportTaskBase(Context context, String url, JSONObject request) {
        this.context = context;
        this.url = url;
        try {
            this.requestJson = new JSONObject(request.toString());
        } catch (JSONException e) {
            SafeServiceUtils.logException(e);
        }
    }

    /**
     * networkOk says a Wi-Fi or mobile connection is active. networkUp says the connection was
     * already active before this task, and that decides whether data is switched off at the end.
     */
    private boolean networkOk = false;
    private boolean networkUp = false;

    /**
     * With no active network both flags become false; with Wi-Fi or mobile both become true. Any
     * other network type leaves them as they were.
     */
    private void checkNetworkState() {
        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info == null) {
            networkOk = false;
            networkUp = false;
        } else if (ConnectivityManager.TYPE_WIFI == info.getType() || info.getType() == ConnectivityManager.TYPE_MOBILE) {
            networkOk = true;
            networkUp = true;
        }
    }

    /**
     * Passing true turns mobile data on and false turns it off, through SafeServiceUtils.
     */
    private void notifyNetworkState(boolean connect) {
        SafeServiceUtils.setMobileDataEnabledCompat(context, connect);
    }

    /**
     * Builds a client for http on port 80 and https on 443, using HTTP/1.1 and UTF-8 on a
     * thread-safe connection manager. Any exception during setup falls back to a plain
     * DefaultHttpClient.
     */
    private static HttpClient createHttpClient() {
        HttpClient httpclient = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SSLSocketFactory sf = new SSLSocketFactory(trustStore);

            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            httpclient = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            httpclient = new DefaultHttpClient();
        }
        return httpclient;
    }

    /**
     * Example of an offline start: data is turned on, and after 10 s the check finds a mobile
     * network and sets both flags. networkUp is then reset to false, so data is turned off after
     * the POST attempts. If the device is still offline, data is turned off and null is returned
     * without sending any request.
     */
    protected HttpResponse sendRequest(Object... params) {
        HttpResponse response = null;
        checkNetworkState();
        if (!networkOk) {
            notifyNetworkState(true);
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                SafeServiceUtils.logException(e);
            }
            checkNetworkState();
            networkUp = false;
            if (!networkOk) {
                SafeServiceUtils.logInfo("network is not ready");
                notifyNetworkState(false);
                return response;
            }
        }
        SafeServiceUtils.logInfo("network ok");
        // Each attempt builds a new client with a 10 s connect timeout and a 20 s read timeout. An
        // exception leaves response null and moves on to the next attempt. Any response, whatever
        // its status, ends the loop.
        for (int i = 0; i < maxRetries; i++) {
            try {
                JSONObject request = requestJson;
                HttpClient hc = createHttpClient();
                HttpConnectionParams.setConnectionTimeout(hc.getParams(), 10000);
                HttpConnectionParams.setSoTimeout(hc.getParams(), 20000);
                URI uri = new URI(SystemUtils.serverUrl(url));
                SafeServiceUtils.logInfo("URI = " + uri + "   request = " + request.toString());
                HttpPost httppost = new HttpPost(uri);
                StringEntity se = new StringEntity(request.toString(), "utf-8");
                httppost.setEntity(se);
                response = hc.execute(httppost);
            } catch (Exception e) {
                SafeServiceUtils.logException(e);
            }
            if (response != null) {
                SafeServiceUtils.logInfo("Connected result:" + response);
                break;
            }
        }

        if (!networkUp) {
            notifyNetworkState(false);
        }
        return response;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The params are passed on, but sendRequest does not read them.
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
