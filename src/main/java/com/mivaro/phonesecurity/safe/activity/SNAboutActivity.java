/*
 * Shows the about screen: app version, logged-in user, and buttons for login or logoff, update
 * check, user help and back. Login state is the "login_user" preference: when empty the login
 * button opens SNLoginActivity, otherwise it runs LogoffTask with this activity. The static
 * helpers build the logoff POST, read a 200 response body as UTF-8 text, and act on the parsed
 * JSON by clearing login_user and returning to EntryActivity. The UpdateChecker is created in
 * onCreate, paused in onPause and onBackPressed, and resumed in onResume, while enableUpdateButton
 * restores the update button that onClick makes unclickable.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.mivaro.phonesecurity.EntryActivity;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceUtils;
import com.mivaro.phonesecurity.tools.UpdateCallback;
import com.mivaro.phonesecurity.tools.UpdateChecker;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于
 */
public class SNAboutActivity extends Activity implements View.OnClickListener, UpdateCallback {

    public String logoffResult;
    public JSONObject logoffResponse;
    private ProgressDialog progressDialog;
    private UpdateChecker updater;
    private Button updateButton;
    private Button userHelpButton;
    Toast toast;
    Context context;

    /**
     * Gives text only for HTTP 200; a null response, any other status or a read error all yield
     * null.
     */
    static String readResponseBody(HttpResponse response) {
        if (null == response) {
            return null;
        } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            try {
                HttpEntity entity = response.getEntity();
                byte[] data = EntityUtils.toByteArray(entity);
                return null != data ? new String(data, HTTP.UTF_8) : null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 发送登出请求
     */
    public static HttpResponse sendLogoffRequest() {
        // The request uses 20-second connect and read timeouts, follows redirects and sends a
        // fixed mobile browser user agent.
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);// 连接超时
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);// 响应超时
        HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
        HttpClientParams.setRedirecting(httpParameters, true);// 启用重定向
        HttpProtocolParams
                .setUserAgent(
                        httpParameters,
                        "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16");

        // 生成HttpClient对象并设置参数
        HttpClient httpClient = new DefaultHttpClient(httpParameters);

        final String loginUrl = "https://www.shop.example/webapp/wcs/stores/servlet/SNiPhoneAppLogoff?storeId=10052";
        URI uri = null;
        try {
            // The address goes through SystemUtils.serverUrl before parsing; a URISyntaxException
            // leaves uri null.
            uri = new URI(SystemUtils.serverUrl(loginUrl));
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }

        HttpPost httpPost = new HttpPost(uri);
        Log.e("SN_PHONESERCURITY", "url = " + uri);

        HttpResponse response = null;
        try {
            // 发送请求获取结果
            response = httpClient.execute(httpPost);
            // Wrapping in BufferedHttpEntity reads the body into memory, so it stays readable
            // after the finally block shuts down the connection manager.
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                response.setEntity(new BufferedHttpEntity(entity));
            }
        } catch (Exception e) {
            // When execute throws, the method returns null, which handleLogoffResult treats as a
            // network failure.
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return response;
    }

    /**
     * 处理登出请求的返回结果
     */
    static void handleLogoffResult(SNAboutActivity activity, JSONObject object) {
        // A null object means no usable response and produces the check-network toast.
        if (object != null) {
            String errorCode = null;
            try {
                errorCode = object.get("errorCode").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing "errorCode" makes get throw and leaves errorCode null, so {} counts as
            // success while {"errorCode":"x"} shows the error toasts.
            if (TextUtils.isEmpty(errorCode)) {
                Toast.makeText(activity, R.string.logoff_success, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(activity.getApplicationContext(), EntryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(intent);
                // The stored user is removed after EntryActivity is started, so the next check of
                // login_user sees a logged-out state.
                PreferenceUtils.remove(activity.getApplicationContext(), "login_user");
            } else {
                SystemUtils.showToast(activity.context, R.string.other_errorcode, activity.toast);
                Toast.makeText(activity, R.string.other_errorcode, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, R.string.check_network, Toast.LENGTH_LONG).show();
        }
    }

    public final void showProgressDialog() {
        String messageString = getApplicationContext().getResources().getString(R.string.progressing);
        // The dialog is created once and reused by later calls, with only its message refreshed.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.setMessage(messageString);
        progressDialog.show();
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public final void enableUpdateButton() {
        updateButton.setClickable(true);
    }

    @Override
    public void onBackPressed() {
        // The updater is paused before the activity is finished.
        updater.setPaused(true);
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                this.finish();
                break;
            case R.id.about_login:
                
                 // An empty login_user means logged out, so the same button opens the login
                 // screen.
                 if (TextUtils.isEmpty(PreferenceUtils.getString(getApplicationContext(), "login_user"))) {
                     Intent intent = new Intent(getApplicationContext(), SNLoginActivity.class);
                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     getApplicationContext().startActivity(intent);
                 } else {
                    LogoffTask ls = new LogoffTask(this);
                    ls.execute(new Void[0]);
                }
                
                break;
            case R.id.about_update:
                // The button stays unclickable until enableUpdateButton runs, which stops repeated
                // update checks.
                updateButton.setClickable(false);
                updater.checkUpdate(false);
                break;

            case R.id.about_userhelp:
                Intent intent = new Intent(this, SNPhoneSecurityUserHelpActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Button loginButton = (Button) this.findViewById(R.id.about_login);

        this.context = this;
        // One shared toast, reused by SystemUtils.showToast, so onPause can cancel whatever it is
        // showing.
        this.toast = Toast.makeText(this.context, R.string.empty_string, Toast.LENGTH_LONG);
        RelativeLayout userRelativeLayout = (RelativeLayout) this.findViewById(R.id.about_user_item);
        TextView user = (TextView) userRelativeLayout
                .findViewById(R.id.about_user);

        loginButton.setOnClickListener(this);

        if (TextUtils.isEmpty(PreferenceUtils.getString(getApplicationContext(),
                "login_user"))) {
            userRelativeLayout.setVisibility(View.GONE);

        } else {
            loginButton.setText(getApplicationContext().getResources().getString(R.string.menu_loginout));
            String u = PreferenceUtils.getString(getApplicationContext(), "login_user");
            // Names longer than 11 characters are cut, e.g. "abcdefghijklmn" is shown as
            // "abcdefghijk...".
            if (u.length() > 11) {
                u = u.substring(0, 11) + "...";
            }
            user.setText(u);

        }
        updateButton = (Button) this.findViewById(R.id.about_update);
        updateButton.setOnClickListener(this);

        userHelpButton = (Button) this.findViewById(R.id.about_userhelp);
        userHelpButton.setOnClickListener(this);
        this.findViewById(R.id.button_back).setOnClickListener(this);
        TextView about = (TextView) this.findViewById(R.id.about_version);
        String version = UpdateChecker.getAppVersionName(this.getApplicationContext());
        about.setText(getResources().getString(R.string.activity_about_version) + version);
        // Created last in onCreate; onPause, onResume, onBackPressed and onClick all dereference
        // updater, so they rely on onCreate having run.
        updater = new UpdateChecker(this);
        updater.setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Statistics pause and resume calls are paired between onPause and onResume.
        StatService.onPause(this);
        this.toast.cancel();
        updater.setPaused(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        updater.setPaused(false);

    }

}
