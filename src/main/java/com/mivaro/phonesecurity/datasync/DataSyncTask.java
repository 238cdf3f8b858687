package com.mivaro.phonesecurity.datasync;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncTask extends AsyncTask {
    private static int maxRetries = 3;
    public static final String SERVER_URL = SystemUtils.CONFIG_URL;
    private int errorCode = 0;
    // 待发送的请求JSON
    private JSONObject requestJson;

    private String url;
    private Activity activity;

    public final int getErrorCode() {
        return errorCode;
    }

    public DataSyncTask(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    private static HttpClient createHttpClient() {
        try {
            SSLSocketFactory socketFactory = SSLSocketFactory
                    .getSocketFactory();
            socketFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpParams httpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParams,
                    HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https",
                    socketFactory, 443));
            ClientConnectionManager cm = new ThreadSafeClientConnManager(
                    httpParams, schemeRegistry);
            return new DefaultHttpClient(cm, httpParams);
        } catch (Exception e) {
        }
        return new DefaultHttpClient();
    }

    protected void onPreExecute() {
    }

    // 以Base64发送请求JSON，最多重试maxRetries次，直到返回合法的JSON
    protected String postJson(Object... params) {
        String resultStr = "";
        int i = 0;
        while (i < DataSyncTask.maxRetries) {
            try {
                JSONObject requestJson = this.requestJson;

                long startTime = System.currentTimeMillis();
                SystemUtils.logDebug(" tranJson: begin " + startTime);
                HttpParams httpParams;
                HttpClient client = createHttpClient();
                httpParams = client.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams,
                        4000);
                HttpConnectionParams.setSoTimeout(httpParams,
                        6000);
                URI url = new URI(SystemUtils.serverUrl(this.url));
                SystemUtils.logDebug("DataSync", "URI = " + url);
                HttpPost httpPost = new HttpPost(url);
                String request = requestJson.toString();
                String requestBase64 = Base64.encodeToString(
                        request.getBytes(), Base64.DEFAULT);
                httpPost.setEntity(new StringEntity(requestBase64));
                HttpResponse response = client.execute(httpPost);
                resultStr = "";
                if ((response != null)
                        && (response.getStatusLine().getStatusCode() == 200))
                    resultStr = EntityUtils.toString(response.getEntity(),
                            "UTF-8");
                SystemUtils.logDebug("DataSync", "result=  " + resultStr);
                long endtime = System.currentTimeMillis();
                SystemUtils.logDebug(" tranJson: endTime " + endtime
                        + " total: " + (endtime - startTime));
            } catch (ClientProtocolException e) {
                e.getMessage();
                SystemUtils.logException(e);
            } catch (URISyntaxException e) {
                e.getMessage();
                SystemUtils.logException(e);
            } catch (IOException e) {
                e.getMessage();
                SystemUtils.logException(e);
            }
            
            JSONObject responseJson = null;
            try {
				responseJson = new JSONObject(resultStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(responseJson != null) {
				return resultStr;
			}
            i++;
        }
        return resultStr;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    // 保存请求JSON的副本
    public final void setRequestJson(JSONObject resuqestJson) {
        try {
            this.requestJson = new JSONObject(resuqestJson.toString());
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return postJson(params);
    }
}
