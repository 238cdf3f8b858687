/*
 * Runs one account HTTP request off the main thread and turns its JSON reply into handler messages
 * and a listener call. requestJson rewrites the first URI with SystemUtils.serverUrl and sends it
 * through executeRequest. readResponseBody then checks the status and reads the body, and the body
 * is parsed as JSON. Each failure goes through handleError, which posts an error code, cancels the
 * task and hides progress. In onPostExecute the request type picks which fields mean success, a
 * success code is posted, account status may be saved, and the listener gets the JSON.
 */
package com.mivaro.accountmanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.mivaro.account.aidl.IAccountService;
import com.mivaro.accountmanager.callback.ResponseCallback;
import com.mivaro.accountmanager.callback.ResultMarker;
import com.mivaro.accountmanager.security.HttpClientFactory;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountRequestTask extends AsyncTask {
    
    /**
     * Built fresh by executeRequest for each request; readResponseBody later reads this client's
     * cookie store, so it depends on executeRequest having run first.
     */
    private DefaultHttpClient httpClient;    
    private ProgressDialog progressDialog;
    
    /**
     * When non-null, its cookies go out both as a hand-built Cookie header and through the HTTP
     * context in executeRequest.
     */
    private CookieStore cookieStore;
    
    private Context context;
    private ResponseCallback listener;
    
    /**
     * Selects the success test in onPostExecute; AccountRequestManager uses 1 for login, 3 for
     * unbind, 4 for the subscription check and 5 for the phone check, and only 1 saves cookies.
     */
    private int requestType;
    
    private Handler handler;
    /**
     * 2 selects GET; any other value, such as the manager's 1, selects POST.
     */
    private int httpMethod;
    
    private boolean showProgress;
    
    private boolean syncCookies;
    
    /**
     * True while a dialog is up or callback mode is active, so dismissProgress acts only once even
     * when handleError and onPostExecute both call it.
     */
    private boolean dialogShown;
    
    private boolean persistent;
    
    /**
     * Checked only on a type 2 success, where it triggers binding to the account service.
     */
    private boolean bindAfterSuccess;
    
    private ServiceConnection serviceConnection;
    
    IAccountService service;
    
    /**
     * When set, onPreExecute shows no dialog.
     */
    private ResultMarker callback;
    
    public AccountRequestTask(final Context context, final ResponseCallback listener,
            final int requestType, final Handler handler, final int httpMethod,
            final boolean showProgress, final boolean persistent) {
        this(context, listener, requestType, handler, httpMethod, showProgress, persistent, false);
    }
    
    public AccountRequestTask(final Context context, final ResponseCallback listener,
            final int requestType, final Handler handler, final int httpMethod,
            final boolean showProgress, final boolean persistent, final boolean syncCookies) {
    	this.serviceConnection = new AccountServiceConnection(this);
    	this.requestType = -1;
    	this.showProgress = false;
        this.syncCookies = false;
        this.dialogShown = false;
        this.persistent = false;
        this.bindAfterSuccess = false;
        this.context = context;
        this.listener = listener;
        this.requestType = requestType;
        this.handler = handler;
        this.httpMethod = httpMethod;
        this.showProgress = showProgress;
        this.persistent = persistent;
        this.syncCookies = syncCookies;
        this.cookieStore = null;
    }
    
    public final void setCallback(final ResultMarker callback) {
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // The cast holds because callers pass a single URI[] as the varargs array; requestJson
        // then uses only its first element.
        return requestJson((URI[]) params);
    }
    
    @Override
    protected final void onPostExecute(final Object o) {
        // Failure paths call handleError with cancel set, and a cancelled AsyncTask gets
        // onCancelled instead of this method.
        final JSONObject json = (JSONObject) o;        
        super.onPostExecute(json);
        if (json != null) {
            dismissProgress();
            String errorCode;
            // Type 1 succeeds when "result" is "0", or, when "result" is absent, when "errorCode"
            // is empty or "2002"; for example {"errorCode":"2002"} posts 4194311 and saves the
            // logged-in flag as true.
            switch (requestType) {
                case 1:
                    if (json.has("result")) {
                        errorCode = getJsonString(json, "result");
                        if (errorCode != null && "0".equals(errorCode)) {
                            // With cancel false, handleError only posts the success code and hides
                            // progress; the task goes on to the listener call.
                            handleError(4194311, null, false);
                            AccountUtils.saveAccountStatus(context, "account_status", true);
                        }
                    } else {
                        errorCode = getJsonString(json, "errorCode");
                        if (errorCode != null && ("".equals(errorCode) || "2002".equals(errorCode))) {
                            handleError(4194311, null, false);
                            AccountUtils.saveAccountStatus(context, "account_status", true);
                        }
                    }
                    break;
                case 2:
                    errorCode = getJsonString(json, "errorCode");
                    if (errorCode != null && "".equals(errorCode)) {                        
                        if (bindAfterSuccess) {
                        	// Binding through the application context ties the connection to the
                        	// application rather than to the caller's context; on connect,
                        	// AccountServiceConnection asks the service to refresh the account.
                        	context.getApplicationContext().bindService(
                        			new Intent("com.mivaro.account.services.AccountManager"),
                        			serviceConnection, Context.BIND_AUTO_CREATE);
                        }
                        handleError(4194312, null, false);
                        AccountUtils.saveAccountStatus(context, "account_status", false);
                    }
                    break;
                case 3:
                    errorCode = getJsonString(json, "errorCode");
                    if (errorCode != null && "".equals(errorCode)) {
                        handleError(4194313, null, false);
                    }
                    break;
                case 4:
                    // Types 4 and 5 read "isSuccess" instead, and only the string "1" counts as
                    // success.
                    errorCode = getJsonString(json, "isSuccess");
                    if (errorCode != null && "1".equals(errorCode)) {
                        handleError(4194320, null, false);
                    }
                    break;
                case 5:
                    errorCode = getJsonString(json, "isSuccess");
                    if (errorCode != null && "1".equals(errorCode)) {
                        handleError(4194321, null, false);
                    }
                    break;
                default:
                    break;
            }
            // The listener receives every parsed reply, including replies that failed the success
            // test and posted no code.
            if (listener != null) {
                listener.onResponse(json, requestType);
            }
        }
    }
    
    @Override
    protected final void onPreExecute() {
        if (callback != null) {
            // In callback mode no dialog is created, but the flag is still set so dismissProgress
            // can clear it.
            dialogShown = true;
        } else if (showProgress && context != null) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            progressDialog.setMessage("正在处理，请稍后...");
            progressDialog.show();
            dialogShown = true;
        }
        super.onPreExecute();
    }
    
    private HttpResponse executeRequest(final URI uri) {
        HttpResponse httpResponse = null;
        httpClient = HttpClientFactory.createHttpClient(persistent);
        HttpUriRequest request = null;
        if (2 == httpMethod) {
            request = new HttpGet(uri);
        } else {
            request = new HttpPost(uri);
        }
        HttpContext httpContext = null;
        if (cookieStore != null) {
        	// Joins cookies as name=value pairs, each followed by a semicolon; cookies a=1 and b=2
        	// give "a=1;b=2;".
        	StringBuffer sb = new StringBuffer();
			List<Cookie> cookies = cookieStore.getCookies();
			for (int i = 0, count = cookies.size(); i < count; i++) {
				sb.append(cookies.get(i).getName()).append("=").append(cookies.get(i).getValue()).append(";");
			}
            httpContext = new BasicHttpContext();
            httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
            request.setHeader("Cookie", sb.toString());
        }
        try {
            if (httpContext != null) {
                httpResponse = httpClient.execute(request, httpContext);
            } else {
                httpResponse = httpClient.execute(request);
            }
        } catch (HttpHostConnectException e) {
            handleError(4194305, e, true);
        } catch (SocketTimeoutException e) {
            handleError(4194305, e, true);
        } catch (ConnectTimeoutException e) {
            handleError(4194305, e, true);
        } catch (ClientProtocolException e) {
            handleError(4194306, e, true);
        } catch (IOException e) {
            handleError(4194305, e, true);
        } catch (Exception e) {
            handleError(4194305, e, true);
        }
        return httpResponse;
    }
    
    private JSONObject requestJson(final URI... params) {
        // The first URI's string is passed through SystemUtils.serverUrl and the result is parsed
        // into a new URI; a null URI stays null.
        final HttpResponse httpResponse = executeRequest(
                params[0] == null ? null : URI.create(SystemUtils.serverUrl(params[0].toString())));
        JSONObject result = null;
        final String body = readResponseBody(httpResponse);
        // A failed read is reported as 4194305, and a body that is not JSON as 4194308.
        if (body != null) {
            try {
                result = new JSONObject(body);
            } catch (JSONException e) {
                handleError(4194308, e, true);
            }
        }
        return result;
    }
    
    private void dismissProgress() {
        if (callback != null && dialogShown) {
            dialogShown = false;
        } else {
            if (progressDialog != null && dialogShown) {
                dialogShown = false;
                // Dismiss can throw once the dialog's window is gone, so the error is logged
                // rather than propagated.
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception e) {
                    Log.d("AccountRequestTask", "e = " + e.getMessage());
                }
            }
        }
    }
    
    private void handleError(final int errorCode, final Exception e, final boolean cancel) {
        // A failure inside cancel is only logged, so the code is still posted and progress is
        // still hidden.
        try {
            if (cancel) {
                cancel(true);
            }
        } catch (Exception ex) {
            Log.d("AccountRequestTask", "Exception = " + ex.getMessage());
        }
        if (e != null) {
            Log.d("AccountRequestTask", "e = " + e.getMessage());
        }
        if (handler != null) {
            // The code travels as the message's what value with no payload, posted with zero
            // delay; success and error codes share this channel.
            handler.sendEmptyMessageDelayed(errorCode, 0);
        }
        dismissProgress();
    }
    
    private String readResponseBody(final HttpResponse httpResponse) {
        String result = null;
        if ((httpResponse != null)) { 
            // A 404 posts 4194307; any other non-200 status posts 4194310 and logs the status;
            // both cancel the task and leave the body null.
            if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode()) {
                if (HttpStatus.SC_NOT_FOUND == httpResponse.getStatusLine().getStatusCode()) {
                    handleError(4194307, null, true);
                } else {
                    handleError(4194310, null, true);
                    Log.e("AccountRequestTask", "StatusCode = "
                            + httpResponse.getStatusLine().getStatusCode());
                }
            } else {
                // Cookies are saved only for a login with syncCookies set, and only when the
                // client's store holds at least one cookie.
                if (syncCookies) {
                    if (1 == requestType) {
                        final CookieStore cs = httpClient.getCookieStore();
                        if (cs != null && cs.getCookies().size() > 0) {
                        	HttpClientFactory.saveCookies(cs);
                        }
                    }
                }
                try {
                    // UTF-8 is the fallback charset, used when the entity declares none.
                    result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                } catch (ParseException e) {
                    handleError(4194308, e, true);
                } catch (IOException e) {
                    handleError(4194305, e, true);
                }
            }
        }
        return result;
    }
    
    /**
     * Returns null instead of throwing when the key is missing and logs the JSONException, so each
     * caller checks for null before comparing.
     */
    private static String getJsonString(final JSONObject json, final String key) {
        String jsonString = null;
        try {
            jsonString = json.getString(key);
        } catch (JSONException e) {
            Log.e("AccountRequestTask", "JSONException = " + e.getMessage());
        }
        return jsonString;
    }
}
